package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;

/**
 * Scene with no content of its own; only entering does anything, asking the activity to
 * finish.
 */
public final class StartScene extends GameScene
{

    public StartScene(GameHost host)
    {
        super(host);
    }

    @Override
    public final void onEnter()
    {
        host.getActivity().scheduleFinish();
        
    }

}
