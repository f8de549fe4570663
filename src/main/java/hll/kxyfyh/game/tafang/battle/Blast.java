/*
 * Plays a one-shot animation at a fixed point, then switches to a looping animation that it never
 * leaves; it never removes itself. Frames advance from accumulated time at one step per 100 ms.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;

import hll.kxyfyh.engine.Node;

public final class Blast extends Node {

  private AnimPlayer anim;
  public PointF position;

  private int state;
  private long elapsed;

  public Blast(PointF position) {
    this.position = position;
    anim = new AnimPlayer(4);
    setDepth(1);
    setState(1);
  }

  private void setState(int state) {
    this.state = state;

    switch (this.state) {
      case 1:
        anim.setAnimation(1);
        anim.setLoopCount(1);
        break;
      case 2:
        anim.setAnimation(0);
        anim.setLoopCount(-1);
        break;
    }
  }

  @Override
  public final void update(long delta) {
    switch (state) {
      case 1:
        elapsed += delta;
        // Consumes elapsed time in 100 ms steps, one frame each. For example, 250 ms gives two
        // frames and carries 50, while exactly 200 ms gives one frame and carries 100.
        for (; elapsed > 100; elapsed -= 100) {
          anim.update();
        }
        if (anim.isFinished()) {
          // When the single play of animation 1 ends, state 2 sets animation 0 with loop count -1,
          // and no code leaves that state.
          setState(2);
        }
        break;
      case 2:
        elapsed += delta;
        for (; elapsed > 100; elapsed -= 100) {
          anim.update();
        }
        break;
    }
    super.update(delta);
  }

  @Override
  public final void draw(Canvas canvas) {
    anim.draw(canvas, position.x, position.y);
  }

}
