/*
 * Runs an area slow tower that tracks no target, through building, ready, firing and dying states
 * in 100 ms ticks. update only advances animations and timers, while collect makes the decisions.
 * In ready, once readyTime reaches the interval and the tower is not blocked, one live enemy in
 * range is enough to start firing. During firing, collect slows every live enemy in range once
 * elapsedMs passes windowMs, and the end of the fire animation returns the tower to ready.
 */
package hll.kxyfyh.game.tafang.battle;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.Recycler;

import java.util.Vector;

/**
 * Aura slow tower.
 *
 * <p>Once charged and with an enemy in its attack range, the tower plays
 * its fire animation and, after a short window, slows every enemy in
 * range. It then goes back to the ready state.</p>
 */
public class SlowTower extends TowerBase {

    /**
     * Set when firing starts to (fire frames − 3) × 100. An 8-frame fire animation gives 500 ms,
     * so the slow lands about three ticks before the animation ends.
     */
    private int windowMs;
    /**
     * Counts from 0 in the firing state and is pushed to Long.MIN_VALUE after the slow is applied.
     */
    private long elapsedMs;

    public SlowTower(Recycler container) {
        super(container);
        animation = new AnimPlayer(12);
    }

    @Override
    public final void update(long timeElapsed) {
        // A state change restarts the update with the time that is left.
        restart:
        while (true) {
            super.update(timeElapsed);

            switch (state) {
                case 1: // building
                    tickAccumulator += timeElapsed;
                    // The build ends as soon as the animation finishes, and the restart gives the
                    // leftover time to the ready state.
                    while (tickAccumulator > 100) {
                        timeElapsed -= 100;
                        tickAccumulator -= 100;
                        animation.update();

                        if (animation.isFinished()) {
                            setState(2);
                            continue restart;
                        }
                    }
                    break;

                // Ready never fires on its own. collect moves the tower to firing, using readyTime
                // kept here.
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
                    break;

                case 3: // firing
                    // Accumulated before ticking, so collect sees the full time spent in firing.
                    elapsedMs += timeElapsed;
                    tickAccumulator += timeElapsed;
                    while (tickAccumulator > 100) {
                        timeElapsed -= 100;
                        tickAccumulator -= 100;
                        animation.update();

                        if (animation.isFinished()) {
                            setState(2);
                            continue restart;
                        }
                    }
                    break;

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

    @Override
    public final void collect(Vector enemies) {
        switch (state) {
            case 2:
                // Uses >= here, where the missile towers use a strict >. Firing needs at least one
                // live enemy inside the squared attack range.
                if (readyTime >= resource.getAttackInterval() && !blocked) {
                    boolean found = false;
                    for (int i = enemies.size() - 1; i >= 0; i--) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (enemy.getState() != 2 &&
                            GameScene.isWithinRadius(enemy.position.x - position.x, enemy.position.y - position.y, rangeSq)) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        setState(3);
                        GameGlobals.playSound(31);
                    }
                }
                break;

            case 3:
                // Slow everything in range once per firing window.
                if (elapsedMs > windowMs) {
                    // Setting Long.MIN_VALUE keeps elapsedMs below windowMs for the rest of this
                    // firing, so each enemy is slowed at most once per window. setState(3) resets
                    // it to 0.
                    elapsedMs = Long.MIN_VALUE;
                    int i = enemies.size() - 1;
                    for (; i >= 0; i--) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (enemy.getState() != 2 &&
                            GameScene.isWithinRadius(enemy.position.x - position.x, enemy.position.y - position.y, rangeSq)) {

                            // Passes the slow factor and the attack value rounded to the nearest
                            // int, so 2.5 becomes 3.
                            enemy.applySlow(resource.getDecelerate(), Math.round(resource.getAttack()));
                        }
                    }
                }
        }
    }

    @Override
    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                animation.setAnimation(0);
                animation.setLoopCount(1);
                tickAccumulator = 0;
                break;

            case 2:
                animation.setAnimation(attackAnim);
                animation.setLoopCount(-1);
                tickAccumulator = 0;
                readyTime = 0;
                break;

            case 3:
                animation.setAnimation(fireAnim);
                // Read right after choosing fireAnim, so the window matches the animation about to
                // play. readyTime is reset too, so the next interval counts from the start of
                // firing.
                windowMs = (animation.getFrameCount(fireAnim) - 3) * 100;
                animation.setLoopCount(1);
                tickAccumulator = 0;
                readyTime = 0;
                elapsedMs = 0;
                break;

            case 4:
                animation.setAnimation(dyingAnim);
                animation.setLoopCount(1);
                tickAccumulator = 0;
        }
    }

    @Override
    protected final void updateKind() {
        super.updateKind();

        // Squares getAttackRange, not getRange. The parser makes the two equal only for ids 21 to
        // 30.
        rangeSq = resource.getAttackRange() * resource.getAttackRange();
        switch (resource.getShape()) {
            case 1:
                attackAnim = 1;
                fireAnim = 2;
                dyingAnim = 7;
                break;

            case 2:
                attackAnim = 3;
                fireAnim = 4;
                dyingAnim = 7;
                break;

            case 3:
            case 4:
                attackAnim = 5;
                fireAnim = 6;
                dyingAnim = 7;
        }
    }
}
