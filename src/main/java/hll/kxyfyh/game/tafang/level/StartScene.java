package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;

/**
 * Scene with no content of its own; only unloading does anything, asking the activity for a
 * redraw.
 */
public final class StartScene extends GameScene
{

    public StartScene(GameHost host)
    {
        super(host);
    }

    @Override
    public final void onUnload()
    {
        host.getActivity().scheduleRedraw();
        
    }

}
