/*
 * Confirm panel whose yes restarts the battle and whose no brings the radial menu items back. Both
 * answers close the panel and clear the menu's reference to it.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

final class MenuOpenAnimation extends ConfirmPanel {

  final RadialMenu menu;

  MenuOpenAnimation(RadialMenu radialmenu, PointF pointf) {
    super(pointf);
    menu = radialmenu;
  }

  /**
   * Clearing menu.confirmPanel stops RadialMenu.onTap from retracting this panel again.
   */
  public final void onNo() {
    menu.refreshItems();
    kill();
    menu.confirmPanel = null;
  }

  public final void onYes() {
    menu.game.restart();
    kill();
    menu.confirmPanel = null;
  }
}
