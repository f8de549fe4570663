package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;

import com.valritia.tool.AnimPlayer;

import hll.kxyfyh.engine.Node;

public final class PooledEffect extends Node {
  /**
   * Slots below poolCount are in use and slots from poolCount on are free; the pool holds 20 at
   * most.
   */
  private static final PooledEffect[] pool = new PooledEffect[20];
  private static int poolCount = 0;

  static {
    for (int i = 0; i < pool.length; i++) {
      pool[i] = new PooledEffect();
    }
  }

  AnimPlayer anim;
  float x;
  float y;
  long elapsed;

  private int delay;

  private PooledEffect() {

  }

  public static PooledEffect obtain(float x, float y, int animId, int delay) {
    // Hands out the slot at poolCount. onRemoved later moves it back past the in-use part. With
    // all twenty in use, a new effect outside the pool is handed out.
    PooledEffect effect = poolCount < pool.length ? pool[poolCount++] : new PooledEffect();
    effect.anim.reset();
    effect.anim.setAnimation(animId);
    effect.anim.setLoopCount(1);
    effect.x = x;
    effect.y = y;
    effect.delay = delay;
    // Depth y + 1 ties the effect's draw order to its y position.
    effect.depth = y + 1;
    effect.elapsed = 0;
    return effect;
  }

  @Override
  protected final void init() {
    super.init();
    anim = new AnimPlayer(17);
  }

  @Override
  public final void update(long delta) {
    // delay counts down in ms before the animation starts, and draw shows nothing meanwhile.
    if (delay > 0) {
      delay -= delta;
    } else {
      elapsed += delta;
      for (; elapsed > 100; elapsed -= 100) {
        anim.update();
      }
      if (anim.isFinished()) {
        kill();
      }
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    if (delay <= 0) {
      anim.draw(canvas, x, y);
    }
  }

  @Override
  protected final void onRemoved() {
    super.onRemoved();
    // Move this effect back behind the in-use part of the pool.
    for (int i = 0; i < pool.length; i++) {
      if (pool[i] == this) {
        PooledEffect temp = pool[i];
        // Swaps with the last in-use slot, then shrinks the count. With poolCount 5 and this at
        // index 1, slot 1 gets the effect from slot 4, this moves to slot 4, and poolCount becomes
        // 4.
        pool[i] = pool[--poolCount];
        pool[poolCount] = temp;
        break;
      }
    }
  }
}
