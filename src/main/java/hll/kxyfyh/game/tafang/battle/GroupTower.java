/*
 * Runs one group-attack tower through building, ready, firing and dying states, advanced by update
 * in 100 ms animation ticks. collect picks one live enemy in range and registers this tower as its
 * listener, so onEnemyEvent can drop the target when the enemy reports events 1 or 2. In the ready
 * state, once the attack interval has passed with a target, update prepares one missile per muzzle
 * of the tower's shape and parks each in a slot. The firing state then adds each missile to the
 * scene when the fire animation reaches that muzzle's frame. updateKind must run before firing,
 * since it sets the range and picks the animations and missile type.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.Recycler;

import java.util.Vector;

/**
 * Tower that fires a volley of missiles, one per muzzle point of its
 * shape, at the predicted position of the tracked enemy.
 */
public class GroupTower extends TowerBase implements EnemyListener {

    /**
     * Muzzle points: the animation frame that releases the shot and the
     * x / y offset from the tower position.
     */
    static PathNode[] shotSpots;
    static {
        // Each entry's frame is the fire-animation frame that releases this muzzle's missile (see
        // state 3 in update). The x and y values are scaled offsets from the tower position.
        shotSpots = new PathNode[6];
        shotSpots[0] = new PathNode(2, 0, GameGlobals.scaleHeight(-50));
        shotSpots[1] = new PathNode(3, GameGlobals.scaleWidth(-10), GameGlobals.scaleHeight(-68));
        shotSpots[2] = new PathNode(4, GameGlobals.scaleWidth(12), GameGlobals.scaleHeight(-57));
        shotSpots[3] = new PathNode(3, 0, GameGlobals.scaleHeight(-58));
        shotSpots[4] = new PathNode(4, GameGlobals.scaleWidth(-21), GameGlobals.scaleHeight(-69));
        shotSpots[5] = new PathNode(4, GameGlobals.scaleWidth(18), GameGlobals.scaleHeight(-70));
    }

    /** Per-shape muzzle index lists fed into {@link #shotSpots}. */
    static int[][] targetGroups;
    static {
        // Indexed by shape minus one. Shape 1 fires from muzzle 0, shape 2 from muzzles 1 and 2,
        // and shapes 3 and 4 both use muzzles 3 to 5. No group may be longer than the three slots
        // the constructor makes.
        targetGroups = new int[4][];
        targetGroups[0] = new int[1];
        targetGroups[0][0] = 0;
        targetGroups[1] = new int[2];
        targetGroups[1][0] = 1;
        targetGroups[1][1] = 2;
        targetGroups[2] = new int[3];
        targetGroups[2][0] = 3;
        targetGroups[2][1] = 4;
        targetGroups[2][2] = 5;
        targetGroups[3] = new int[3];
        targetGroups[3][0] = 3;
        targetGroups[3][1] = 4;
        targetGroups[3][2] = 5;
    }

    /** Predicted position of the current target. */
    final PointF targetPoint = new PointF();
    /** Reused fire-point scratch buffer. */
    final PointF firePoint = new PointF();
    /** Missile type passed on launch. */
    protected int typeIndex;
    /** Tracked target; cleared when it dies, reaches the goal or leaves the range. */
    Enemy target;
    /** Prepared missiles, one per shot, with the frame that releases them. */
    SpriteSlot slots[];

    public GroupTower(Recycler container) {
        super(container);
        animation = new AnimPlayer(10);
        // Three slots cover the largest muzzle group in targetGroups.
        slots = new SpriteSlot[3];
        for (int i = 0; i < slots.length; i++)
            slots[i] = new SpriteSlot();
    }

    @Override
    public final void update(long timeElapsed) {
        // A state change restarts the update with the time that is left.
        restart:
        while (true) {
            // Runs again on every restart pass, so after a state change the new state is handled
            // in the same call.
            super.update(timeElapsed);

            // States are 1 building, 2 ready, 3 firing and 4 dying. setState sets up each
            // one.
            switch (state) {
                case 1: // building
                    // Time is spent in whole 100 ms ticks and the remainder is kept. For example,
                    // 250 ms gives two ticks and leaves 50 ms. Because the test is strict, exactly
                    // 100 ms does not tick yet. timeElapsed drops by each tick so a restart only
                    // sees the time left over.
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        timeElapsed -= 100;
                        tickAccumulator -= 100;
                        animation.update();

                        // Starts the ripple when the build animation is five frames from its end.
                        if (animation.getFrame() + 5 == animation.getFrameCount(animation.getAnimation())) {
                            Ripple ripple = (Ripple) ripplePool.obtain();
                            ripple.start(position.x, position.y - GameGlobals.scaleHeight(50));
                            ripple.setDepth(position.y + 1);
                            game.addToBackground(ripple);
                        }
                    }

                    // Continues the loop so the ready state uses the leftover time in this same
                    // call.
                    if (animation.isFinished()) {
                        setState(2);
                        continue;
                    }
                    break;

                case 2: // ready
                    // readyTime gets the whole step before ticking. It measures time since
                    // setState(2), not animation progress.
                    readyTime += timeElapsed;
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        timeElapsed -= 100;
                        tickAccumulator -= 100;
                        animation.update();

                        // Blocking is only noticed on a tick. It leads to dying once the looping
                        // ready animation finishes, and the return skips the fire check below.
                        if (blocked) {
                            if (animation.isFinished()) {
                                setState(4);
                                continue restart;
                            } else {
                                // Let the current loop run out, then switch to dying.
                                animation.setLoopCount(1);
                                return;
                            }
                        }
                    }

                    // Fires only after strictly more than the attack interval in the ready state,
                    // with a tracked target and the tower not blocked.
                    if (!blocked && readyTime > resource.getAttackInterval() && target != null) {
                        // Shape must be 1 to 4 or the index falls outside targetGroups.
                        int targets[] = targetGroups[resource.getShape() - 1];
                        for (int i = 0; i < targets.length; i++) {
                            // Each slot keeps the fire frame of its muzzle, and the firing state
                            // compares that frame against the animation frame.
                            slots[i].release();
                            slots[i].index = shotSpots[targets[i]].frame;

                            // Aims ahead along the target's path by speed times (1000 + frame ×
                            // 100). A missile released on frame 4 uses 1400, and one released on
                            // frame 2 uses 1200, so later shots aim further ahead to match their
                            // later release.
                            target.positionAlong(target.getSpeed() * (1000 + slots[i].index * 100), targetPoint);
                            firePoint.set(position);
                            firePoint.offset(shotSpots[targets[i]].x, shotSpots[targets[i]].y);

                            Missile missile = (Missile) missilePool.obtain();
                            missile.launch(firePoint, target, targetPoint, resource, typeIndex, game.getAttackHandler(), -1);
                            missile.setDepth(position.y + 1);
                            slots[i].item = missile;
                        }
                        // Only the first missile of the volley has its effectDelay forced to 0.
                        slots[0].item.effectDelay = 0;

                        setState(3);
                        continue;
                    }
                    break;

                case 3: // firing
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        timeElapsed -= 100;
                        tickAccumulator -= 100;
                        animation.update();

                        // On each tick, any slot whose frame matches the current frame adds its
                        // missile to the scene once and then clears the slot, so it is not added
                        // again.
                        int shotIndex = animation.getFrame();
                        for (SpriteSlot slot : slots) {
                            if (slot.item != null && slot.index == shotIndex) {
                                GameGlobals.playSound(32);
                                game.addToBackground(slot.item);
                                slot.item = null;
                            }
                        }

                        // Going back to ready also releases every slot through setState(2).
                        if (animation.isFinished()) {
                            setState(2);
                            continue restart;
                        }
                    }
                    break;

                // Dying never shrinks timeElapsed, because it ends by killing the tower and
                // returning instead of restarting.
                case 4: // dying
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        tickAccumulator -= 100;
                        animation.update();

                        if (animation.isFinished()) {
                            game.dropGold(position.x, position.y, resource.getSellPrice());
                            kill();
                            return;
                        }
                    }
                    break;
            }
            return;
        }
    }

    /**
     * Events 1 and 2 clear the target, and all other events are ignored. The listener stays
     * registered here, unlike the out-of-range drop in collect.
     */
    @Override
    public final void onEnemyEvent(Enemy sender, int event) {
        switch (event) {
            case 1:
            case 2:
                target = null;
                break;
        }
    }

    @Override
    public final void collect(Vector enemies) {
        // A blocked tower neither keeps nor acquires a target.
        if (blocked)
            return;

        // Drops a target that reports state 2 or has left the squared range, and unregisters so it
        // stops getting that enemy's events.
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
            // Scans from the last enemy backwards and locks onto the first live one in range. It
            // keeps that enemy until it is dropped, even if closer ones appear.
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
     * readyTime and the slots reset on each entry to ready, so the attack interval counts from the
     * end of the previous fire animation. A loop count of -1 lets the ready animation repeat until
     * blocking sets it to 1. Building clears the target.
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
                tickAccumulator = 0;
                readyTime = 0;
                for (SpriteSlot slot : slots)
                    slot.release();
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
                GameGlobals.playSound(36);
                break;
        }
    }

    /**
     * rangeSq is the squared range, so a range of 120 gives 14400 and distance checks need no
     * square root. A shape outside 1 to 4 leaves the previous animations and missile type.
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
                typeIndex = 0;
                break;

            case 2:
                attackAnim = 3;
                fireAnim = 4;
                dyingAnim = 7;
                typeIndex = 1;
                break;

            case 3:
            case 4:
                attackAnim = 5;
                fireAnim = 6;
                dyingAnim = 7;
                typeIndex = 2;
        }
    }
}
