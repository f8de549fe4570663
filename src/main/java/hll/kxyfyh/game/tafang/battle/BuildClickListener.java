package hll.kxyfyh.game.tafang.battle;

import com.valritia.tool.GameGlobals;

final class BuildClickListener implements TouchListener {

    final TowerMenu owner;
    private final BattleScreen host;

    BuildClickListener(TowerMenu o, BattleScreen gs) {
        owner = o;
        host = gs;
    }

    @Override
    public final void onTouch(TouchSprite touch) {
        // Charges the value held by the upgrade button, then upgrades. tower stays set through
        // closing because only state 0 clears it.
        host.addGold(-owner.upgradeButton.levelSprite.getValue());
        owner.tower.setKind(owner.tower.resource.getUpId());
        owner.setState(3);
        GameGlobals.playSound(6);
    }

    @Override
    public final void onHold(TouchSprite touch, long duration) {
    }

    @Override
    public final void onHoverStart() {
    }

    @Override
    public final void onHoverEnd() {
    }
}
