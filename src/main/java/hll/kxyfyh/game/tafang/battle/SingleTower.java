/*
 * Runs a single-target tower through the same building, ready, firing and dying states as the
 * group tower, in 100 ms ticks. collect tracks one enemy in range as its listener. When the
 * interval passes, update launches one missile at the target's current position from a muzzle
 * chosen by shape, and adds it to the scene on the matching fire frame with a shape-specific
 * sound. updateKind sets the range, animations and bullet type that these steps read. Unlike the
 * group tower, collect also acquires targets while blocked, and dying plays no sound.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.Recycler;

import java.util.Vector;

/**
 * Auto-targeting single-projectile tower. Spawns a {@link Missile}
 * in the same fire path as {@link GroupTower} but with a single muzzle
 * point and one target slot.
 */
public class SingleTower extends TowerBase implements EnemyListener {

    /**
     * Static, so every instance shares this one launch point, which is overwritten on each launch.
     */
    private static PointF tmpPoint = new PointF();

    private int bulletType;
    private Enemy target;
    private SpriteSlot slot;

    public SingleTower(Recycler container) {
        super(container);
        animation = new AnimPlayer(11);
        slot = new SpriteSlot();
    }

    @Override
    public final void update(long timeElapsed) {
        // A state change restarts the update with the time that is left.
        restart:
        while (true) {
            super.update(timeElapsed);

            switch (state) {
                // The building loop never reduces timeElapsed, and it tests the ripple frame
                // before advancing the animation.
                case 1: // building
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        tickAccumulator -= 100;

                        if (animation.getFrame() + 5 == animation.getFrameCount(animation.getAnimation())) {
                            Ripple ripple = (Ripple) ripplePool.obtain();
                            ripple.start(position.x, position.y - GameGlobals.scaleHeight(50));
                            ripple.setDepth(position.y + 1);
                            game.addToBackground(ripple);
                        }

                        animation.update();
                    }

                    // There is no restart here, so the ready state begins on the next update call.
                    if (animation.isFinished())
                        setState(2);
                    break;

                case 2: // ready
                    readyTime += timeElapsed;
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        timeElapsed -= 100;
                        tickAccumulator -= 100;
                        animation.update();

                        if (blocked) {
                            if (animation.isFinished()) {
                                setState(4);
                                continue restart;
                            } else {
                                animation.setLoopCount(1);
                                return;
                            }
                        }
                    }

                    // Fires only after strictly more than the attack interval in the ready state,
                    // with a target and the tower not blocked.
                    if (!blocked && readyTime > resource.getAttackInterval() && target != null) {
                        slot.release();

                        // Shapes 1 and 2 release on frame 4, 64 above the tower, and shapes 3 and
                        // 4 release on frame 3, 70 above. The values are scaled by screen height.
                        switch (resource.getShape()) {
                            case 1:
                            case 2:
                                slot.index = 4;
                                tmpPoint.set(position);
                                tmpPoint.offset(0, GameGlobals.scaleHeight(-64));
                                break;

                            case 3:
                            case 4:
                                slot.index = 3;
                                tmpPoint.set(position);
                                tmpPoint.offset(0, GameGlobals.scaleHeight(-70));
                                break;
                        }

                        Missile missile = (Missile) missilePool.obtain();
                        // Aims at the target's present position with no lead, unlike the group
                        // tower's projected point.
                        missile.launch(tmpPoint, target, target.position, resource, bulletType, game.getAttackHandler(), 0);
                        missile.setDepth(position.y + 1);
                        slot.item = missile;

                        setState(3);
                        continue;
                    }
                    break;

                case 3: // firing
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        tickAccumulator -= 100;
                        // The finish check comes before the frame advance, so the tower returns to
                        // ready one tick after the last frame.
                        if (animation.isFinished()) {
                            setState(2);
                            continue restart;
                        }

                        animation.update();
                        int frameIndex = animation.getFrame();

                        // Adds the missile only when the advanced frame equals the slot's release
                        // frame, then clears the slot so it is added once.
                        if (slot.item != null && slot.index == frameIndex) {
                            switch (resource.getShape()) {
                                case 1:
                                    GameGlobals.playSound(33);
                                    break;

                                case 2:
                                    GameGlobals.playSound(34);
                                    break;

                                case 3:
                                case 4:
                                    GameGlobals.playSound(35);
                                    break;
                            }

                            game.addToBackground(slot.item);
                            slot.item = null;
                        }
                    }
                    break;

                // Dying checks for the end only after all ticks for this step are spent, then pays
                // the sell price and kills the tower.
                case 4: // dying
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        tickAccumulator -= 100;
                        animation.update();
                    }
                    if (animation.isFinished()) {
                        game.dropGold(position.x, position.y, resource.getSellPrice());
                        kill();
                    }
                    break;
            }
            return;
        }
    }

    /**
     * Events 1 and 2 clear the target without unregistering, and other events are ignored.
     */
    @Override
    public final void onEnemyEvent(Enemy sender, int event) {
        switch (event) {
            case 1:
            case 2:
                target = null;
        }
    }

    @Override
    public final void collect(Vector enemies) {
        // Drops a target that reports state 2 or has left the squared range, then rescans from the
        // end of the list for the first live enemy in range.
        if (target != null &&
            (target.getState() == 2 ||
             !GameScene.isWithinRadius(
                 target.position.x - position.x,
                 target.position.y - position.y,
                 rangeSq))) {
            target.removeListener(this);
            target = null;
        }

        if (target == null) {
            for (int i = enemies.size() - 1; i >= 0; i--) {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                int state = enemy.getState();
                if (state != 2 &&
                    GameScene.isWithinRadius(
                        enemy.position.x - position.x,
                        enemy.position.y - position.y,
                        rangeSq)) {

                    target = enemy;
                    target.addListener(this);
                    return;
                }
            }
        }
    }

    /**
     * Entering ready resets readyTime and frees the slot, so the interval counts from the end of
     * the last fire animation.
     */
    @Override
    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                animation.setAnimation(0);
                animation.setLoopCount(1);
                tickAccumulator = 0;
                target = null;
                break;

            case 2:
                animation.setAnimation(attackAnim);
                animation.setLoopCount(-1);
                readyTime = 0;
                slot.release();
                tickAccumulator = 0;
                break;

            case 3:
                animation.setAnimation(fireAnim);
                animation.setLoopCount(1);
                tickAccumulator = 0;
                break;

            case 4:
                animation.setAnimation(dyingAnim);
                animation.setLoopCount(1);
                tickAccumulator = 0;
        }
    }

    /**
     * Bullet types 3, 4 and 5 follow shapes 1, 2 and 3 or 4. rangeSq comes from getRange, squared.
     */
    @Override
    protected final void updateKind() {
        super.updateKind();

        rangeSq = resource.getRange() * resource.getRange();
        switch (resource.getShape()) {
            case 1:
                attackAnim = 1;
                fireAnim = 2;
                dyingAnim = 7;
                bulletType = 3;
                break;

            case 2:
                attackAnim = 3;
                fireAnim = 4;
                dyingAnim = 7;
                bulletType = 4;
                break;

            case 3:
            case 4:
                attackAnim = 5;
                fireAnim = 6;
                dyingAnim = 7;
                bulletType = 5;
        }
    }
}
