/*
 * When the sell button is tapped, it deactivates the menu's tower, adds a Blast at that tower's
 * position to the host and starts the menu closing. The hold and hover callbacks do nothing.
 */
package hll.kxyfyh.game.tafang.battle;

final class SellClickListener implements TouchListener {

    final TowerMenu owner;

    SellClickListener(TowerMenu o) {
        owner = o;
    }

    @Override
    public final void onTouch(TouchSprite touch) {
        owner.tower.deactivate();
        owner.host.addSlot(new Blast(owner.tower.position));
        owner.setState(3);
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
