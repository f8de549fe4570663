/*
 * Root scene view. After the base init it calls WheelScene.getInstance with itself as host and
 * discards the result, then starts on a CountdownScreen.
 */
package hll.kxyfyh.game.tafang;

import com.valritia.tool.KxyActivity;
import com.valritia.tool.SceneView;

import hll.kxyfyh.game.tafang.level.CountdownScreen;
import hll.kxyfyh.game.tafang.level.WheelScene;

public final class TafangScene extends SceneView
{
    public TafangScene(KxyActivity activity)
    {
        super(activity);
    }
    
    @Override
    protected final void init()
    {
        super.init();
        WheelScene.getInstance(this);
        setScene(new CountdownScreen(this));
    }
}
