/*
 * Flies a sprite along a curved path toward a target point and reports arrival to an
 * ArriveListener. launch builds three control points (start, raised midpoint, target), resamples
 * them through Spline into a point path, and subscribes to the enemy. update then steps one path
 * point per 10 ms. A missile still bound to its enemy reports that enemy at 90 percent of the
 * path. Types 3 to 5, or a missile whose enemy sends event 1, run the full path and report a null
 * enemy.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;
import hll.kxyfyh.game.tafang.level.Spline;

public class Missile extends PooledSprite implements EnemyListener {
  protected int effectDelay;
  /**
   * The path index at which a missile still bound to its enemy reports; for a 100-point path that
   * is 90.
   */
  private int arriveIndex;
  private PointF[] controlPoints;
  private PointF[] path;
  private PointF pos;
  private AnimPlayer anim;
  private int pathIndex;
  private long timer;
  private TowerData tower;
  private ArriveListener listener;
  private int type;
  private boolean arrived;
  private Enemy enemy;
  private long moveTimer;

  public Missile(Recycler recycler) {
    super(recycler);
    controlPoints = new PointF[3];
    for (int i = 0; i < controlPoints.length; i++) {
      controlPoints[i] = new PointF();
    }
    pos = new PointF();
    anim = new AnimPlayer(19);
  }

  @Override
  public final void update(long delta) {
    // The animation steps once per full 50 ms, separately from movement.
    for (timer += delta; timer > 50; timer -= 50) {
      anim.update();
    }

    moveTimer += delta;

    // Moves one path point per full 10 ms. For example, a 35 ms delta moves three points and keeps
    // 5 ms. At the path end the loop stops and the leftover time stays.
    for (; moveTimer > 10; moveTimer -= 10) {
      if (pathIndex < path.length) {
        // Near the end of the arc, sort by the target's depth.
        if (pathIndex > (path.length * 2 / 3)) {
          depth = controlPoints[2].y;
        }
        pos = path[pathIndex++];
      } else {
        break;
      }
    }

    // When arrived, the missile flies the whole path and reports a null enemy. Otherwise it
    // reports the enemy at arriveIndex.
    if (arrived) {
      if (pathIndex >= path.length) {
        // Each arrival branch kills the sprite, detaches from the enemy subscribed in launch, and
        // only then calls the listener.
        kill();
        enemy.removeListener(this);
        listener.onArrive(type, pos, null, tower, effectDelay);
      }
    } else {
      // For a 100-point path this fires at pathIndex 90, ten points short of the target.
      if (pathIndex >= arriveIndex) {
        kill();
        enemy.removeListener(this);
        listener.onArrive(type, pos, enemy, tower, effectDelay);
      }
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    anim.draw(canvas, pos.x, pos.y);
  }

  public final void launch(PointF from, Enemy enemy, PointF target, TowerData tower,
                     int type, ArriveListener listener, int effectDelay) {
    // Types 3, 4 and 5 start as arrived, so they always fly the full path and report a null enemy.
    // Types 0 to 2 select animations 0, 1 and 3.
    arrived = false;
    this.enemy = enemy;
    // Subscribing lets onEnemyEvent switch the missile to arrived mid-flight. A non-null enemy is
    // required even for types 3 to 5, because arrival calls removeListener on it.
    this.enemy.addListener(this);
    pathIndex = 0;
    timer = 0;
    moveTimer = 0;
    pos.set(from);
    this.tower = tower;
    this.effectDelay = effectDelay;
    this.listener = listener;
    anim.reset();
    this.type = type;
    switch (this.type) {
      case 0:
        anim.setAnimation(0);
        break;
      case 1:
        anim.setAnimation(1);
        break;
      case 2:
        anim.setAnimation(3);
        break;
      case 3:
        arrived = true;
        anim.setAnimation(2);
        break;
      case 4:
        arrived = true;
        anim.setAnimation(5);
        break;
      case 5:
        arrived = true;
        anim.setAnimation(4);
        break;
    }
    controlPoints[0].set(from);

    // Arc apex halfway between start and target, raised above the start.
    controlPoints[1].x = from.x + (target.x - from.x) * 0.5f;
    // The rise of 120 is scaled to the screen height through GameGlobals.
    controlPoints[1].y = from.y - GameGlobals.scaleHeight(120);

    controlPoints[2].set(target);

    path = Spline.resample(controlPoints, 100);
    // The first path point is taken at once, so pathIndex starts at 1 before any update.
    pos = path[pathIndex++];
    arriveIndex = (int) (path.length * 0.9f);
  }

  @Override
  public final void onEnemyEvent(Enemy source, int event) {
    // Event 1 turns a missile bound to this enemy into a point missile: it finishes the whole path
    // and reports null instead of the enemy.
    switch (event) {
      case 1:
        arrived = true;
        break;
    }
  }
}
