/*
 * Runs a sprite through a small state machine and raises a callback when it is tapped. State 0
 * plays the idle animation once and then settles into 3, a still frame of animationBase. State 1
 * plays walk once and moves to 2, which loops attack under a bobbing score badge. State 4 plays
 * animation 12 once, shifts every animation id to the next set and returns to 0. State 5 draws
 * nothing for 1000 ms and then returns to 0. changeState sets the animation for each state, and
 * update moves between states.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Touch;

public final class Tower extends AnimatedSprite {
    public int stage;
    private Marker tower;
    private Callback listener;
    private int state;
    private int removeTimer;

    // Placement effects
    private boolean bobbingUp = false;
    private float bobOffset;

    private int unlockFlag;

    /**
     * changeState reads these ids, and state 4 advances them.
     */
    private int animationBase, idleAnimation, walkAnimation, attackAnimation;

    public Tower(int stage) {
        super(6);

        this.stage = stage;
    }

    public final void setAnimationFrames(int normal, int idle, int walking, int attacking) {

        this.animationBase = normal;
        this.idleAnimation = idle;
        this.walkAnimation = walking;
        this.attackAnimation = attacking;

    }

    @Override
    public final void update(long delta) {
        super.update(delta);

        switch ( state ) {
            case 0: {
                if (isFinished()) {
                    changeState(3);
                }

                break;
            }

            case 1: {
                if (isFinished()) {
                    changeState(2);
                }

                break;
            }

            // The offset runs between -10 and 10 at 0.01 per ms, so one full bob takes 4000 ms.
            // This state never leaves on its own.
            case 2: {
                if (bobbingUp) {
                    bobOffset -= 0.01 * delta;

                    if (bobOffset <= -10) {
                        // Overshoot is reflected: at -10.1 the offset becomes -9.9 and starts
                        // moving back the other way.
                        bobOffset = -20 - bobOffset;
                        bobbingUp = false;
                    }
                } else {
                    bobOffset += 0.01 * delta;

                    if (bobOffset >= 10) {
                        bobOffset = 20 - bobOffset;
                        bobbingUp = true;
                    }
                }

                break;
            }

            case 4: {
                if (isFinished()) {

                    // The shift comes before changeState(0), so the idle animation it starts
                    // already uses the new id, for example idle 0 becomes 6.
                    this.animationBase += 16;

                    this.idleAnimation += 6;
                    this.walkAnimation += 6;
                    this.attackAnimation += 6;

                    GameGlobals.playSound(4);
                    changeState(0);

                }

                break;
            }

            case 5:
                // removeTimer starts at 1000, so the sprite stays hidden for just over 1000 ms.
                removeTimer -= delta;

                if (removeTimer < 0)
                    changeState(0);

                break;

        }
    }

    @Override
    public final void draw(Canvas canvas) {

        switch (state) {
            case 2:
                canvas.save();
                // The badge sits 25 scaled units left of the center and 100 above it, moved by the
                // bob offset.
                canvas.translate(getPosition().x - GameGlobals.scaleWidth(25), getPosition().y - GameGlobals.scaleHeight(100) + bobOffset);
                // The badge follows the saved score for stage: 1, 2 or 3 each draw a bitmap,
                // and any other value draws none. stage must be within scores.
                switch(SaveData.getInstance().scores[stage]){
                    case 1:
                        canvas.drawBitmap(GameGlobals.loadBitmap(27), 0, 0, GameGlobals.paint);
                        break;
                    case 2:
                        canvas.drawBitmap(GameGlobals.loadBitmap(29), 0, 0, GameGlobals.paint);
                        break;
                    case 3:
                        canvas.drawBitmap(GameGlobals.loadBitmap(28), 0, 0, GameGlobals.paint);
                        break;
                }
                canvas.restore();
                // The sprite is drawn after the badge, so it covers any overlap.
                super.draw(canvas);
                break;

            case 5:break;

            case 3:
                // Draws only the single frame animationBase, with no animation.
                this.drawFrame(canvas, this.getPosition().x, this.getPosition().y, this.flip, animationBase);
                break;

            default:
                super.draw(canvas);
        }
    }

    @Override
    public final void onTouch(Touch e) {
        // Only a down within 50 scaled units of the center counts, and only when a listener is set.
        if (listener != null && e.action == MotionEvent.ACTION_DOWN && Math.hypot(e.x - this.getPosition().x, e.y - this.getPosition().y) < GameGlobals.scaleWidth(50)) {
            listener.onEvent(this);
        }
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * unlockFlag is only stored here and read back by getUnlockFlag.
     */
    public final void setUnlockFlag(int flag) {
        unlockFlag = flag;
    }

    public final void changeState(int state) {
        this.state = state;
        // reset runs on every change, including states 3 and 5, which set no animation.
        this.reset();

        if (tower != null) {
            Marker m = tower;
        }

        switch (state) {
            case 0:
                this.setAnimation(this.idleAnimation);
                this.setLoopCount(1);
                break;

            case 1:
                this.setAnimation(this.walkAnimation);
                this.setLoopCount(1);
                break;

            case 2:
                this.setAnimation(this.attackAnimation);
                this.setLoopCount(-1);
                break;

            case 4:
                // Animation 12 is fixed and is not moved by the id shift.
                this.setAnimation(12);
                this.setLoopCount(1);
                break;

            case 5:
                removeTimer = 1000;
                break;
        }
    }

    public final int getUnlockFlag() {
        return unlockFlag;
    }
    
    public final int getState() {
    	return state;
    }
}
