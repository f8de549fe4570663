/*
 * Touch sprite drawn from two images: imageA always, plus imageB laid over it and the whole
 * drawing shifted 2 pixels while hovering.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

public class DualImageSprite extends TouchSprite {
  public int kind;
  public int imageA;
  public int imageB;
  public DualImageSprite(int kind, PointF origin, float scale, int imageA, int imageB) {
    super(origin, scale);
    this.kind = kind;
    this.imageA = imageA;
    this.imageB = imageB;
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.save();

    canvas.translate(drawPos.x, drawPos.y);

    if (hovering) {
      canvas.translate(2, 2);
    }

    // alpha comes from TouchSprite state; subclasses such as RadialItem set it to fade the sprite.
    paint.setAlpha(alpha);
    canvas.drawBitmap(GameGlobals.loadBitmap(imageA), 0, 0, paint);

    if (hovering) {
      paint.setAlpha(alpha);
      canvas.drawBitmap(GameGlobals.loadBitmap(imageB), 0.0F, 0.0F, paint);
    }

    canvas.restore();
  }

  /**
   * These give TouchSprite the normal and hover images.
   */
  @Override
  protected final Bitmap normalBitmap() {
    return GameGlobals.loadBitmap(imageA);
  }

  @Override
  protected final Bitmap hoverBitmap() {
    return GameGlobals.loadBitmap(imageB);
  }
}
