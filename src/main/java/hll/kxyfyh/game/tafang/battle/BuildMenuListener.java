/*
 * Handles holds on the tower buttons. Once a hold passes 300 ms with no placement active, it
 * slides all buttons away, records the held button's value, and sets BuildMenu's radius to that
 * tower's range. It then builds the two ring gradients and sizes the ring, after which
 * BuildMenu.onTouch takes over tracking.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.game.tafang.MapData;

final class BuildMenuListener implements TouchListener {

  final BuildMenu menu;

  BuildMenuListener(BuildMenu buildmenu) {
    menu = buildmenu;
  }

  public final void onTouch(TouchSprite touch) {
  }

  public final void onHold(TouchSprite touch, long elapsedMs) {
    // The radius check makes this run once per placement, even though onHold keeps firing while
    // the finger stays down.
    if (elapsedMs > 300 && menu.radius == 0) {
      if (menu.game.cursor.tower != null)
        menu.game.cursor.setState(3);
      for (SlidingButton button : menu.buttons)
        button.extend();
      menu.selectedKind = ((SlidingButton)touch).getValue();
      switch (menu.selectedKind) {
        case 1:
          menu.radius = TowerBase.findResource(1).getRange();
          break;
        case 2:
          menu.radius = TowerBase.findResource(11).getRange();
          break;
        case 3:
          menu.radius = TowerBase
              .findResource(21).getRange();
          break;
      }
      // ShapeDrawable draws from its bounds' top-left corner, so a centre of (radius, radius)
      // lands on the ring's middle. The gradient reaches 1.3 times the radius (100 gives 130), so
      // the ring's edge stops short of the last colour stop.
      menu.idleGradient = new RadialGradient(menu.radius, menu.radius,
          1.3F * menu.radius, MapData.fillColorsB,
          MapData.fillStopsB, Shader.TileMode.CLAMP);
      menu.selectedGradient = new RadialGradient(menu.radius, menu.radius,
          1.3F * menu.radius, MapData.fillColorsC,
          MapData.fillStopsC, Shader.TileMode.CLAMP);
      menu.ring.getPaint().setShader(menu.idleGradient);
      menu.ring.setBounds(-menu.radius, -menu.radius, menu.radius,
          menu.radius);
    }
  }

  public final void onHoverStart() {
    GameGlobals.playSound(6);
  }

  public final void onHoverEnd() {
  }
}
