/*
 * Draws the flash of the tower selected in the battle's cursor each frame, and nothing while no
 * tower is selected.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;

import hll.kxyfyh.engine.Node;

final class BattleBackdrop extends Node {
    final BattleScreen battle;

    BattleBackdrop(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public final void draw(Canvas brush) {
        if (battle.cursor.tower != null) {
            battle.cursor.tower.drawFlash(brush);
        }
    }
}
