package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

final class MenuOpenAnimation extends ConfirmPanel {

  final RadialMenu menu;

  MenuOpenAnimation(RadialMenu radialmenu, PointF pointf) {
    super(pointf);
    menu = radialmenu;
  }

  /**
   * Clearing menu.animation stops RadialMenu.onTap from re-showing this panel.
   */
  public final void onNo() {
    menu.refreshItems();
    kill();
    menu.animation = null;
  }

  public final void onYes() {
    menu.game.restart();
    kill();
    menu.animation = null;
  }
}
