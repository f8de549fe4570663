/*
 * Fades a tappable sprite and a circular outline in and out on the battle screen. Alpha climbs 0.5
 * per ms up to 255 unless fadingOut is set; then it falls to 0, and the owner's marker layer is
 * killed. A tap on the sprite while it is not fading out plays a sound and starts the next wave.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Touch;

final class FadeOverlay extends AnimatedSprite {
    final BattleScreen owner;
    boolean fadingOut;
    private float alpha;

    public FadeOverlay(BattleScreen owner) {
        super(5);
        // Starting from 10, full opacity is reached after 490 ms.
        this.alpha = 10;
        this.owner = owner;
    }

    @Override
    public final void update(long delta) {
        super.update(delta);

        if (fadingOut) {
            this.alpha = (float) (this.alpha - delta * 0.5);

            if (this.alpha < 0.0F) {
                this.alpha = 0.0F;
                // From 255, this point comes just after 510 ms of fading.
                owner.markerLayer.kill();
            }
        } else if (this.alpha < 255.0F) {
            alpha = (float) (alpha + delta * 0.5);

            if (this.alpha >= 255.0F) {
                this.alpha = 255.0F;
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPosition().x, getPosition().y);
        drawFrame(canvas, 0.0F, 0.0F, flip, getCurrentSprite(), (int) this.alpha);
        // outlinePaint is static and shared, so its alpha is set again right before each arc is
        // drawn.
        BattleScreen.outlinePaint.setAlpha((int) this.alpha);
        canvas.drawArc(BattleScreen.bounds, 0.0F, 360.0F, true, BattleScreen.outlinePaint);
        canvas.restore();
    }

    @Override
    public final void onTouch(Touch e) {
        // Touches are ignored while fading out, so startNextWave cannot run during the fade.
        if (!this.fadingOut) {
            if (e.isHit(this.getPosition().x, this.getPosition().y, BattleScreen.unitSquared)) {
                GameGlobals.playSound(15);
                BattleScreen.startNextWave(owner);
            }
        }
    }

    @Override
    public final void onAdded() {
        this.fadingOut = false;
        // alpha is not reset here, so a re-added overlay resumes from its last value.
        BattleScreen.outlinePaint.setAlpha((int) this.alpha);
    }
}
