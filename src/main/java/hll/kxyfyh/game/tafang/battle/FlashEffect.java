/*
 * A pooled sprite that plays a chosen animation once at a point, then kills itself. start must run
 * before each use to reset the player, position, depth and timer.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;

import hll.kxyfyh.engine.PooledSprite;
import hll.kxyfyh.engine.Recycler;

public class FlashEffect extends PooledSprite {

  private int elapsed;
  PointF position;
  AnimPlayer anim;

  public FlashEffect(Recycler recycler) {
    super(recycler);
    position = new PointF();
    anim = new AnimPlayer(18);
  }

  public final void start(float x, float y, int animId) {
    anim.reset();
    anim.setAnimation(animId);
    anim.setLoopCount(1);
    position.set(x, y);
    // Depth follows the screen y plus one.
    depth = y + 1;
    elapsed = 0;
  }

  @Override
  public final void update(long delta) {
    // Advances one frame per full 100 ms and carries the remainder. The compound assignment
    // narrows the long delta into the int field.
    for (elapsed += delta; elapsed > 100; elapsed -= 100) {
      anim.update();
    }
    if (anim.isFinished()) {
      kill();
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    anim.draw(canvas, position.x, position.y);
  }

}
