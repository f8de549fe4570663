package hll.kxyfyh.game.tafang.battle;

import hll.kxyfyh.game.tafang.MapData;

final class StageListener implements TouchListener {
    final BattleScreen owner;

    StageListener(BattleScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouch(TouchSprite button) {
    }

    @Override
    public final void onHold(TouchSprite button, long duration) {
    }

    @Override
    public final void onHoverStart() {
        // Hover start sets MapData.speed to 3, and hover end puts it back to 1.
        MapData.speed = 3;
    }

    @Override
    public final void onHoverEnd() {
        MapData.speed = 1;
        // resetElapsed runs before the hud is added again.
        BattleScreen.resetElapsed(owner);
        owner.add(owner.hud);
    }
}
