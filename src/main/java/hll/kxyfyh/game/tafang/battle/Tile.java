/*
 * A touchable tile that draws its active or idle bitmap with a numeric label, plus an overlay
 * while pressed. It extends TouchSprite using bitmap ids fixed at construction. It keeps the
 * NumberDisplay placed relative to drawPos, because draw translates the canvas by drawPos before
 * drawing the label. Touch input is passed on only while active, so an inactive tile shows the
 * idle bitmap and never presses.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.DigitAtlas;
import hll.kxyfyh.engine.NumberDisplay;
import hll.kxyfyh.engine.Touch;

public final class Tile extends TouchSprite {
  private int activeBitmapId;
  private int idleBitmapId;
  private int overlayBitmapId;
  public NumberDisplay levelSprite;

  public boolean active;

  public Tile(PointF position, float radius,DigitAtlas atlas,int activeBitmapId,int idleBitmapId){
    super(position, radius);
    this.activeBitmapId = activeBitmapId;
    this.idleBitmapId = idleBitmapId;
    overlayBitmapId = 33;
    levelSprite = new NumberDisplay(atlas, 4);
    levelSprite.setAlign((byte) 1);
    // At this point drawPos is still (0, 0), so the label offset is the absolute position plus 10
    // scaled pixels down. setPosition recomputes it against the real drawPos.
    levelSprite.setPosition(position.x - drawPos.x, position.y - drawPos.y + GameGlobals.scaleHeight(10));
    active = true;
  }


  @Override
  public final void setPosition(float x, float y) {
    // super.setPosition reads the bitmap size, so refreshBitmap must have set a bitmap before this
    // is called.
    super.setPosition(x, y);
    levelSprite.setPosition(pos.x - drawPos.x, pos.y - drawPos.y + GameGlobals.scaleHeight(10));
  }

  public final void setLevelFrame(int levelFrame) {
    levelSprite.setValue(levelFrame);
  }

  @Override
  public final void draw(Canvas canvas) {
    canvas.save();
    canvas.translate(drawPos.x, drawPos.y);
    if (pressed) {
      // A pressed tile shifts 2 pixels right and down, moving its bitmap, label and overlay
      // together.
      canvas.translate(2, 2);
    }
    if (active) {
      if (pressed) {
        canvas.drawBitmap(GameGlobals.loadBitmap(activeBitmapId), 0, 0, null);
        levelSprite.draw(canvas);
        // The overlay is drawn after the label, so it covers the label while pressed.
        canvas.drawBitmap(GameGlobals.loadBitmap(overlayBitmapId), 0, 0, null);
      } else {
        canvas.drawBitmap(GameGlobals.loadBitmap(activeBitmapId), 0, 0, null);
        levelSprite.draw(canvas);
      }
    } else {
      canvas.drawBitmap(GameGlobals.loadBitmap(idleBitmapId), 0, 0, null);
      levelSprite.draw(canvas);
    }
    canvas.restore();
  }

  @Override
  public final void onTouch(Touch touch) {
    // While inactive, no touch reaches TouchSprite. The tile then never presses, never fires
    // onTouch and never deactivates the touch.
    if (active) {
      super.onTouch(touch);
    }
  }

  @Override
  protected final Bitmap normalBitmap() {
    // Normal and hover both return the active bitmap, so TouchSprite always centers drawPos on
    // that bitmap's size.
    return GameGlobals.loadBitmap(activeBitmapId);
  }

  @Override
  protected final Bitmap hoverBitmap() {
    return GameGlobals.loadBitmap(activeBitmapId);
  }
}
