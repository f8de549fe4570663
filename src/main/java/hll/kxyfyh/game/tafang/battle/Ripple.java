/*
 * A pooled sprite that plays its animation once at a point, stepping one frame per 100 ms, and
 * kills itself when the animation finishes.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;

import com.valritia.tool.AnimPlayer;

import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;

public class Ripple extends PooledSprite {

  private float x;
  private float y;
  private AnimPlayer anim;
  private long elapsed;

  public Ripple(Recycler recycler) {
    super(recycler);
    anim = new AnimPlayer(3);
  }

  /**
   * Sets no animation id, so it plays whatever animation the player already holds. It must run
   * before each use to clear the timer and player.
   */
  public final void start(float x, float y) {
    anim.reset();
    anim.setLoopCount(1);
    this.x = x;
    this.y = y;
    elapsed = 0;
  }

  @Override
  public final void update(long delta) {
    elapsed += delta;
    for (; elapsed > 100; elapsed -= 100) {
      anim.update();
    }

    if (anim.isFinished()) {
      kill();
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    anim.draw(canvas, x, y);
  }

}
