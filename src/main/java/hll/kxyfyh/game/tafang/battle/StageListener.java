package hll.kxyfyh.game.tafang.battle;

import hll.kxyfyh.game.tafang.MapData;

final class StageListener implements TouchListener {
    final BattleScreen owner;

    StageListener(BattleScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouch(Button button) {
    }

    @Override
    public final void onHold(Button button, long duration) {
    }

    @Override
    public final void onHoverStart() {
        // Hover start sets MapData.level to 3, and hover end puts it back to 1.
        MapData.level = 3;
    }

    @Override
    public final void onHoverEnd() {
        MapData.level = 1;
        // postUpgrade runs before the hud is added again.
        owner.postUpgrade();
        owner.addChild(owner.hud);
    }
}
