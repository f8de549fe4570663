/*
 * Menu button that flies out from a shared centre along a fixed angle. Mode -1 parks it, 0 expands
 * it and 2 retracts it, and only mode 1 passes touches through. A finished retraction notifies
 * retractListener.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

import hll.kxyfyh.engine.Touch;

public class RadialItem extends DualImageSprite {

  private float cosAngle;
  private float sinAngle;
  /**
   * Held by reference, while the sprite's own origin gets a copy.
   */
  private PointF center;
  private float radius;
  private int mode;

  RetractListener retractListener;

  /**
   * Travel fraction from 0 (at centre, invisible) to 1 (at full radius, opaque). RadialMenu reads
   * it to dim the background.
   */
  public float progress;

  public RadialItem(int kind, int imageA, int imageB, PointF center, float angle, float radius, float scale) {
    super(kind, new PointF(center.x, center.y), scale, imageA,
        imageB);
    mode = -1;
    this.center = center;
    // Angles are in degrees with y pointing down, so -90 places the item straight above the
    // centre.
    angle = (float)Math.toRadians(angle);
    cosAngle = (float)Math.cos(angle);
    sinAngle = (float)Math.sin(angle);
    this.radius = radius;
  }

  private void setMode(int n) {
    switch (mode = n) {
      case 1:
        alpha = -1;
        break;
    }
  }

  public final void update(long elapsedMs) {
    switch (mode) {
      case 0:
        // 0.007 per ms gives full travel in about 143 ms; after 100 ms progress is 0.7 and alpha
        // 178.
        if ((progress += elapsedMs * 0.007F) >= 1.0F) {
          progress = 1.0F;
          setMode(1);
        }
        setPosition(center.x + cosAngle * radius * progress, center.y + sinAngle * radius * progress);
        alpha = (int)(255 * progress);
        break;

      case 2:
        // Retraction starts from the current progress, so retracting mid-expansion reverses
        // smoothly.
        if ((progress -= elapsedMs * 0.007F) <= 0.0F) {
          progress = 0.0F;
          if (retractListener != null) {
            retractListener.onRetracted();
          }
          // Mode 1 after retraction lets the item take touches again until it is re-expanded.
          setMode(1);
        }
        setPosition(center.x + cosAngle * radius * progress, center.y + sinAngle * radius * progress);
        alpha = (int)(255 * progress);
        break;

      case 1:
        super.update(elapsedMs);
        break;
      default:
        return;
    }
  }

  /**
   * Touches are ignored while moving or parked, so a half-open menu cannot be tapped.
   */
  public void onTouch(Touch touch) {
    switch (mode) {
      case 1:
        super.onTouch(touch);
        break;
    }
  }

  public final void refreshBitmap() {
    super.refreshBitmap();
    // Parks the item at the centre. In mode -1, update leaves it there until expand.
    setPosition(center.x, center.y);

  }

  public final void expand() {
    progress = 0.0F;
    setMode(0);
  }

  public final void retract() {
    setMode(2);
  }

}
