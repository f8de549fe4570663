package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameHost;

import hll.kxyfyh.game.tafang.battle.TouchListener;
import hll.kxyfyh.game.tafang.battle.TouchSprite;

final class WaveListener implements TouchListener
{
    @Override
    public final void onTouch(TouchSprite sprite)
    {
        GameHost host = this.scene.getHost();
        // Thresholds are checked highest first. A livesShare of 1.0 or more passes 3, from 0.8 it
        // passes 2, and from 0.5 it passes 1. Below 0.5 unlockStage is not called and the plain
        // world scene becomes the callback.
        if (this.scene.livesShare >= 1.0f)
        {
            host.setScene(BattleScreen.show(host,
                    WorldScene.unlockStage(host, this.scene.stage, 3)));
        } else if (this.scene.livesShare >= 0.8)
        {
            host.setScene(BattleScreen.show(host, WorldScene.unlockStage(host,
                    this.scene.stage, 2)));
        } else if (this.scene.livesShare >= 0.5)
        {
            host.setScene(BattleScreen.show(host, WorldScene.unlockStage(host,
                    this.scene.stage, 1)));
        } else
        {
            host.setScene(BattleScreen.show(host, WorldScene.getInstance(host)));
        }
    }

    /**
     * Only a completed touch acts; start, hold and end do nothing.
     */
    @Override
    public final void onHoverEnd()
    {
    
    }

    @Override
    public final void onHold(TouchSprite sprite, long passed)
    {
    
    }

    @Override
    public final void onHoverStart()
    {
    
    }

    final ResultScene scene;

    WaveListener(ResultScene game)
    {
        super();
        this.scene = game;
    }

}
