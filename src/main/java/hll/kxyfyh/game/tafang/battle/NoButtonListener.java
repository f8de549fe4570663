/*
 * Handles the panel's no button: a touch plays a sound, clears selected and retracts both buttons;
 * hold and hover do nothing.
 */
package hll.kxyfyh.game.tafang.battle;

import com.valritia.tool.GameGlobals;

final class NoButtonListener implements TouchListener {
    final ConfirmPanel owner;

    NoButtonListener(ConfirmPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouch(TouchSprite button) {
        GameGlobals.playSound(6);
        // selected is set before retractButtons, since the retraction hook reads it to choose
        // onNo.
        owner.selected = false;
        owner.retractButtons();
    }

    @Override
    public final void onHold(TouchSprite button, long duration) {
    }

    @Override
    public final void onHoverStart() {
    }

    @Override
    public final void onHoverEnd() {
    }
}
