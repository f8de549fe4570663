/*
 * Tower purchase button that shows its price and slides vertically. extend moves it down by up to
 * 80 scaled pixels, retract brings it back, and update animates between the two. When disabled it
 * draws its disabled image and ignores touches, which keeps unaffordable towers from starting
 * placement.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.DigitAtlas;
import hll.kxyfyh.game.tafang.MapData;

public final class SlidingButton extends TouchSprite {
  private static final float maxOffset;
  /**
   * One 0.7-scaled atlas shared by the price labels of every button.
   */
  private static final hll.kxyfyh.engine.DigitAtlas frameStyle;
  public boolean enabled;
  final int imageEnabled;
  final int imageDisabled;
  final int shadowImage;
  private hll.kxyfyh.engine.NumberDisplay counter;
  private float offset;
  /**
   * 1 means at rest, 2 sliding out and 3 sliding back.
   */
  private byte state;
  /**
   * At 0.4 scaled pixels per ms, a full 80-pixel slide takes 200 ms.
   */
  private float velocity;
  private int value;

  static {
    maxOffset = GameGlobals.scaleHeight(80);
    frameStyle = new DigitAtlas(MapData.digitRects,
      GameGlobals.scaleWidth(0.7F));
  }

  public SlidingButton(int value, PointF origin,
      float scale, int imageA, int imageB, int shadowImage, int cost) {
    super(origin, scale);
    counter = new hll.kxyfyh.engine.NumberDisplay(frameStyle, 4);
    counter.setAlign((byte)3);
    // The price lives only in this display; getPrice reads it back.
    counter.setValue(cost);
    this.value = value;
    state = 1;
    offset = 0.0F;
    velocity = GameGlobals.scaleHeight(0.4F);
    imageEnabled = imageA;
    imageDisabled = imageB;
    this.shadowImage = shadowImage;
    enabled = true;
    setDepth(1000);
  }

  @Override
  public final void update(long elapsedMs) {
    super.update(elapsedMs);
    switch (state) {
      case 2:
        offset += velocity * elapsedMs;
        if (offset >= maxOffset) {
          offset = maxOffset;
          state = 1;
        }
        break;

      case 3:
        offset -= velocity * elapsedMs;
        if (offset <= 0) {
          offset = 0;
          state = 1;
        }
        break;
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    canvas.save();
    // A positive offset pushes the button down the screen.
    canvas.translate(drawPos.x, drawPos.y + offset);

    if (enabled) {
      if (pressed) {
        canvas.translate(2, 2);
      }
      canvas.drawBitmap(
        GameGlobals.loadBitmap(imageEnabled), 0F, 0F,
        GameGlobals.paint);
      // The label is drawn inside the translated canvas, so setLabelPosition takes coordinates
      // relative to the button.
      counter.draw(canvas);
      if (pressed) {
        canvas.drawBitmap(
            GameGlobals.loadBitmap(shadowImage), 0F, 0F, GameGlobals.paint);
      }
    } else {
      canvas.drawBitmap(GameGlobals.loadBitmap(imageDisabled), 0F, 0F,
          GameGlobals.paint);
      counter.draw(canvas);
    }
    canvas.restore();
  }

  @Override
  public final void onTouch(hll.kxyfyh.engine.Touch touch) {
    // Disabled buttons ignore touches entirely, so no press or hold reaches the listener.
    if (enabled) {
      super.onTouch(touch);
    }
  }

  public final void setLabelPosition(float x, float y) {
    counter.setPosition(x, y);
  }

  public final int getPrice() {
    return counter.getValue();
  }

  public final void extend() {
    state = 2;
    // Pressed and hover flags are cleared so the button does not slide away still drawn as
    // pressed.
    pressed = false;
    hovering = false;
  }

  public final void retract() {
    state = 3;
  }

  public final int getValue() {
    return value;
  }

  @Override
  protected final Bitmap normalBitmap() {
    return GameGlobals.loadBitmap(imageEnabled);
  }

  @Override
  protected final Bitmap hoverBitmap() {
    return GameGlobals.loadBitmap(imageDisabled);
  }
}
