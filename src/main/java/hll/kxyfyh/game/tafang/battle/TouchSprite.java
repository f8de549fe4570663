/*
 * A circular, hit-tested sprite that tracks one press gesture and reports it to a TouchListener.
 * onTouch turns down, move and up actions into the pressed and hovering flags, swapping between
 * hoverBitmap and normalBitmap. update adds elapsed time while pressed and passes the total to
 * onHold. A tap is reported only when the up lands inside the circle after a down that hit it.
 * Subclasses supply bitmaps by overriding the two bitmap methods; the base versions return the
 * current bitmap.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import hll.kxyfyh.engine.Node;
import hll.kxyfyh.engine.Touch;

public class TouchSprite extends Node {

  protected boolean pressed;

  /**
   * Set when a gesture starts on this sprite, and it stays true through moves outside the circle,
   * unlike pressed.
   */
  protected boolean hovering;
  protected PointF drawPos;
  private TouchListener listener;

  /**
   * Time held in the current press. showHover resets it, so moving out and back in restarts the
   * count.
   */
  private long holdTime;

  protected PointF pos;
  public int alpha;
  protected Paint paint;
  protected Bitmap bitmap;
  /**
   * Radius squared, passed to Touch.isHit for every hit test.
   */
  private float radiusSq;

  public TouchSprite(PointF position, float radius) {
    drawPos = new PointF();
    pos = position;
    radiusSq = radius * radius;
    alpha = -1;
    paint = new Paint();
  }

  private void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    // Centers the bitmap on pos: a 64 by 32 bitmap at (100, 100) is drawn from (68, 84).
    drawPos.set(pos.x - (bitmap.getWidth() >> 1),
                pos.y - (bitmap.getHeight() >> 1));
  }

  private void showHover() {
    setBitmap(hoverBitmap());
    holdTime = 0;
    if (listener != null) {
      listener.onHoverStart();
    }
  }

  private void showNormal() {
    setBitmap(normalBitmap());
    if (listener != null) {
      listener.onHoverEnd();
    }
  }

  public void setPosition(float x, float y) {
    pos.set(x, y);
    drawPos.set(pos.x - (bitmap.getWidth() >> 1),
                pos.y - (bitmap.getHeight() >> 1));
  }

  @Override
  public void update(long delta) {
    // onHold fires on every update while pressed with the running total; three 16 ms updates
    // report 16, 32 and 48.
    if (pressed) {
      holdTime += delta;
      if (listener != null) {
        listener.onHold(this, holdTime);
      }
    }
  }

  @Override
  public void draw(Canvas graphics) {
    if (bitmap != null) {
      graphics.save();
      graphics.translate(drawPos.x, drawPos.y);
      paint.setAlpha(alpha);
      graphics.drawBitmap(bitmap, 0, 0, paint);
      graphics.restore();
    }
  }

  @Override
  public void onTouch(Touch touch) {
    // A down starts tracking on a hit; an up ends tracking and fires onTouch if still over the
    // sprite; a move updates pressed as the touch moves in or out.
    switch (touch.action) {
      case MotionEvent.ACTION_DOWN:
        // Only a hit deactivates the touch; a down outside the circle leaves it for other
        // handlers.
        pressed = touch.isHit(pos.x, pos.y, radiusSq);
        if (pressed) {
          hovering = true;
          showHover();
          touch.deactivate();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (hovering) {
          touch.deactivate();
          if (pressed && touch.isHit(pos.x, pos.y, radiusSq)) {
            if (listener != null) {
              // The listener hears the tap before the bitmap returns to normal.
              listener.onTouch(this);
            }
            showNormal();
          }
        }
        // Both flags are cleared on an up whether or not this sprite was hit.
        pressed = false;
        hovering = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (hovering) {
          boolean hit = touch.isHit(pos.x, pos.y, radiusSq);
          // Bitmaps swap only when the touch crosses the edge, and each re-entry calls showHover,
          // which restarts holdTime.
          if (hit != pressed) {
            pressed = hit;
            if (pressed) {
              showHover();
            } else {
              showNormal();
            }
          }
          // Moves in a gesture that began here are deactivated even when they fall outside the
          // circle.
          touch.deactivate();
        }
        break;
    }
  }

  public final void setListener(TouchListener l) {
    listener = l;
  }

  /**
   * Sets the bitmap from normalBitmap and recenters drawPos. This is needed before draw shows
   * anything or setPosition can run, because the initial bitmap is null.
   */
  public void refreshBitmap() {
    setBitmap(normalBitmap());
  }

  protected Bitmap normalBitmap() {
    return bitmap;
  }

  protected Bitmap hoverBitmap() {
    return bitmap;
  }
}
