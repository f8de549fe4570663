/*
 * Once onRetracted fires, runs the panel's onYes or onNo hook, chosen by the selected flag that a
 * button touch set.
 */
package hll.kxyfyh.game.tafang.battle;

final class ConfirmListener implements RetractListener {
    final ConfirmPanel owner;

    ConfirmListener(ConfirmPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onRetracted() {
        if (owner.selected)
            owner.onYes();
        else
            owner.onNo();
    }
}
