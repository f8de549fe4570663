/*
 * Handles the panel's yes button: a touch plays a sound, sets selected and retracts both buttons;
 * hold and hover do nothing.
 */
package hll.kxyfyh.game.tafang.battle;

import com.valritia.tool.GameGlobals;

final class YesButtonListener implements TouchListener {
    final ConfirmPanel owner;

    YesButtonListener(ConfirmPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouch(TouchSprite button) {
        GameGlobals.playSound(6);
        // selected is set before retractButtons, since the retraction hook reads it to choose
        // onYes.
        owner.selected = true;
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
