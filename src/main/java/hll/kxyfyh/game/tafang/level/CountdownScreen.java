/*
 * Splash scene. It shows the sprite with id 4 at the screen centre and counts 3000 ms down in
 * update, then hands the host to WheelScene.getInstance(host). Pausing frees bitmap 4 through
 * GameGlobals.recycleBitmap.
 */
package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;

import hll.kxyfyh.engine.Sprite;

public final class CountdownScreen extends GameScene
{
    int state;

    int countdown;

    public CountdownScreen(GameHost host)
    {
        super(host, 1);
        this.add(new Sprite(4, GameGlobals.centerX, GameGlobals.centerY));
        this.flushAdds();
        this.countdown = 3000;
        this.state = 0;
    }

    /**
     * 更新
     * 
     * @see com.valritia.tool.GameScene#update(long)
     */
    @Override
    public final void update(long timePassed)
    {
        // Once state is 1 the scene stops updating entirely, so setScene fires at most once.
        if (this.state != 1)
        {
            this.countdown -= timePassed;
            // The test is strictly below zero. With 16 ms frames the countdown reads 8 after 187
            // frames and -8 after 188, which is when the switch happens.
            if (this.countdown < 0)
            {
                this.state = 1;
                this.host.setScene(
                                WheelScene.getInstance(this.host));
            }
            super.update(timePassed);
        }
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
        GameGlobals.recycleBitmap(4);
    }
}
