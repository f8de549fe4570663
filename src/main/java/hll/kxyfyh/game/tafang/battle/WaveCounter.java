/*
 * Wave readout built from two NumberDisplay children, an icon animation and a fixed bitmap. update
 * takes the children in and steps the icon while state is 1. draw translates to posX/posY and then
 * draws the icon, the bitmap and finally the digits. Callers set the numbers with setWave and
 * setWaveCount and start the icon with setState(1), after which the counter returns itself to
 * state 0.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.DigitAtlas;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.NumberDisplay;

/**
 * Group of two digit displays (wave and wave count) with an icon animation and a bitmap, all drawn
 * relative to posX/posY.
 */
public final class WaveCounter extends Group {
  private static PointF iconOffset;
  private static PointF bitmapOffset;
  private NumberDisplay waveDisplay;
  private NumberDisplay waveCountDisplay;

  float posX;
  float posY;
  private AnimPlayer anim;

  /**
   * 0 shows the icon still; 1 plays it until it finishes.
   */
  private int state;
  /**
   * Milliseconds not yet turned into icon steps. setState does not clear it, so up to 100 ms left
   * over carries into the next play.
   */
  private long elapsed;

  static {
    Bitmap bitmap;
    // Runs when the class is first used, so bitmap 65 and GameGlobals scaling must be usable by
    // then.
    bitmap = GameGlobals.loadBitmap(65);
    // Centres the bitmap on the scaled point (95, 36), where waveCountDisplay also sits; a 40x20
    // bitmap is shifted 20 left and 10 up from that point.
    bitmapOffset = new PointF(GameGlobals.scaleWidth(95) - (bitmap.getWidth() >> 1),
                              GameGlobals.scaleHeight(36) - (bitmap.getHeight() >> 1));
    iconOffset =
      new PointF(GameGlobals.scaleWidth(25), GameGlobals.scaleHeight(28));
  }

  public WaveCounter(DigitAtlas atlas) {
    // Room for the two displays. They wait in pending until the first update, so a draw before
    // that shows no digits.
    super(2);
    waveDisplay = new NumberDisplay(atlas, 3);
    waveDisplay.setValue(381);
    waveCountDisplay = new NumberDisplay(atlas, 3);
    waveCountDisplay.setValue(381);
    waveDisplay.setPosition(GameGlobals.scaleWidth(93),
                            GameGlobals.scaleHeight(32));
    // 40 is 8 | 32, RIGHT and BOTTOM, so the wave number ends to the left of and above the point
    // (93, 32).
    waveDisplay.setAlign((byte) 40);
    waveCountDisplay.setPosition(GameGlobals.scaleWidth(95),
                                 GameGlobals.scaleHeight(36));
    // 20 is 4 | 16, LEFT and TOP, so the count starts to the right of and below (95, 36).
    waveCountDisplay.setAlign((byte) 20);

    posX = 0;
    posY = 0;
    anim = new AnimPlayer(2);
    anim.reset();
    anim.setLoopCount(1);
    add(waveDisplay);
    add(waveCountDisplay);
  }

  public final void setPosition(float x, float y) {
    posX = x;
    posY = y;
  }

  public final void setWave(int wave) {
    waveDisplay.setValue(wave);
  }

  public final void setWaveCount(int count) {
    waveCountDisplay.setValue(count);
  }

  @Override
  public final void update(long delta) {
    // Children are taken in and updated before the icon is stepped.
    super.update(delta);
    switch (state) {
      case 1:
        // Play the icon animation, then fall back to the idle state.
        elapsed += delta;
        // Steps one frame per full 100 ms and carries the remainder, so a 250 ms delta steps twice
        // and keeps 50.
        for (; elapsed > 100; elapsed -= 100) {
          anim.update();
        }
        // Once isFinished reports true, the icon drops back to its still frame in state 0.
        if (anim.isFinished()) {
          setState(0);
        }
        break;
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    // This outer save is matched by the final restore, so the posX/posY translation stays inside
    // this counter.
    canvas.save();
    canvas.translate(posX, posY);

    switch (state) {
      case 0:
        anim.drawFrame(canvas, iconOffset.x, iconOffset.y, 0, 0);
        break;
      case 1:
        anim.draw(canvas, iconOffset.x, iconOffset.y);
        break;
    }
    canvas.save();
    canvas.translate(bitmapOffset.x, bitmapOffset.y);
    // Bitmap 65 is fetched by id on every draw and drawn with a null paint, so default paint
    // settings apply.
    canvas.drawBitmap(GameGlobals.loadBitmap(65),0,0,null);
    canvas.restore();
    // Children are drawn after the bitmap, so the digit displays appear on top of it.
    super.draw(canvas);
    canvas.restore();
  }

  /**
   * Children get the same depth, so they sort together with the counter.
   */
  @Override
  public final void setDepth(float depth) {
    super.setDepth(depth);
    waveDisplay.setDepth(depth);
    waveCountDisplay.setDepth(depth);
  }

  /**
   * Only state 1 restarts the animation (animation 0, loop count 5); state 0 just shows frame 0 of
   * the current animation and does not step it.
   */
  public final void setState(int state) {
    this.state = state;
    switch (state) {
      case 1:
        anim.reset();
        anim.setAnimation(0);
        anim.setLoopCount(5);
        break;
    }
  }

}
