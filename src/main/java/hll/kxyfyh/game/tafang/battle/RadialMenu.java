/*
 * Pause overlay with six items on a circle around the screen centre, dimming the battle behind
 * them. Tapping resume, restart, help or quit records pendingAction and retracts every item. When
 * retraction finishes, onRetracted runs that action or opens a confirm panel. The music and sound
 * items toggle at once and leave the menu open.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.KeyEvent;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.Point;

public final class RadialMenu extends Group implements
  RetractListener, TouchListener {

  private int pendingAction;

  PointF center;
  RadialItem[] items;
  ConfirmPanel confirmPanel;
  BattleScreen game;

  public RadialMenu(BattleScreen battleScreen) {
    super(10);
    center = new PointF(GameGlobals.centerX, GameGlobals.centerY);
    game = battleScreen;
    items = new RadialItem[6];
    float radius = GameGlobals.scaleWidth(130);
    float hitRadius = GameGlobals.scaleWidth(40);
    // Items sit 60 degrees apart, starting straight up, 130 scaled pixels from the centre.
    items[0] = new RadialItem(0, 11, 16, center, -90, radius, hitRadius);
    items[1] = new RadialItem(1, 10, 16, center, -30, radius, hitRadius);
    items[2] = new RadialItem(2, 9, 16, center, 30, radius, hitRadius);
    items[3] = new RadialItem(3, 8, 16, center, 90, radius, hitRadius);
    items[4] = new RadialItem(4, 11, 16, center, 150, radius, hitRadius);
    items[5] = new RadialItem(5, 11, 16, center, 210, radius, hitRadius);
    for (int i = 0; i < items.length; i++) {
      items[i].refreshBitmap();
      items[i].retractListener = this;
      items[i].setListener(this);
      add(items[i]);
    }
    // The menu opens expanding as soon as it is built.
    refreshItems();
    setDepth(10000);
  }

  private void collapseItems() {
    for (int i = 0; i < items.length; i++)
      items[i].retract();
  }

  public final void draw(Canvas canvas) {
    // Background dims with the expansion progress of the items
    canvas.drawColor((int)(125 * items[0].progress) << 24);
    super.draw(canvas);
  }

  public final void onTap(Point key) {
    // Only the back key is handled. While a confirm panel is open, the key retracts the panel's
    // buttons, which answers no, instead of closing the menu.
    switch (key.keyCode) {
    case KeyEvent.KEYCODE_BACK:
      if (confirmPanel != null) {
        confirmPanel.retractButtons();
        return;
      }
      // 2 makes onRetracted resume the game.
      pendingAction = 2;
      collapseItems();
      return;
    }
  }

  public final void onTouch(TouchSprite touch) {
    // Kinds 0–3 map to actions 2 (resume), 1 (restart confirm), 0 (help) and 3 (quit confirm).
    // Those run only after the items have retracted.
    switch (((RadialItem)touch).kind) {
    case 0:
      pendingAction = 2;
      collapseItems();
      break;
    case 1:
      pendingAction = 1;
      collapseItems();
      break;
    case 2:
      pendingAction = 0;
      collapseItems();
      break;
    case 3:
      pendingAction = 3;
      collapseItems();
      break;
    case 4:
      GameGlobals.setMusicEnabled(!GameGlobals.musicOn);
      ((RadialItem)touch).imageA = !GameGlobals.musicOn ? 13 : 12;
      break;
    case 5:
      GameGlobals.setSoundEnabled(!GameGlobals.soundOn);
      ((RadialItem)touch).imageA = !GameGlobals.soundOn ? 14 : 15;
      break;
    default:
      break;
    }
    GameGlobals.playSound(6);
  }

  public final void onHold(TouchSprite touch, long l) {

  }

  /**
   * The confirm panels call this on no to reopen the menu.
   */
  public final void refreshItems() {
    items[4].imageA = !GameGlobals.musicOn ? 13 : 12;
    items[5].imageA = !GameGlobals.soundOn ? 14 : 15;
    for (int i = 0; i < items.length; i++) {
      items[i].expand();
      items[i].refreshBitmap();
    }

  }

  /**
   * Every item calls this when its retraction ends. All six retract together, so the first call
   * runs the action and the reset to -1 turns the later calls into no-ops.
   */
  public final void onRetracted() {
    switch (pendingAction) {
    case 0:
      game.showHelp();
      break;
    case 1:
      confirmPanel = new MenuOpenAnimation(this, center);
      confirmPanel.expandButtons();
      add(confirmPanel);
      break;
    case 2:
      game.resume();
      break;
    case 3:
      confirmPanel = new MenuCloseAnimation(this, center);
      confirmPanel.expandButtons();
      add(confirmPanel);
      break;
    }
    pendingAction = -1;
  }

  public final void onHoverEnd() {
  }

  public final void onHoverStart() {
  }
}
