package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

final class MenuCloseAnimation extends ConfirmPanel {

  final RadialMenu menu;

  MenuCloseAnimation(RadialMenu radialmenu, PointF pointf) {
    super(pointf);
    menu = radialmenu;
  }

  public final void onNo() {
    menu.refreshItems();
    kill();
    menu.confirmPanel = null;
  }

  /**
   * Resumes the battle first, then quits to the map, then closes this panel.
   */
  public final void onYes() {
    menu.game.resume();
    menu.game.quit();
    kill();
    menu.confirmPanel = null;
  }
}
