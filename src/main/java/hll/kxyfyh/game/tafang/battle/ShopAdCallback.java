/*
 * A touch on the shop button posts ShopDialogTask to the main thread's Looper, so the dialog is
 * built on the UI thread; hover and hold events are ignored.
 */
package hll.kxyfyh.game.tafang.battle;

import android.os.Handler;
import android.os.Looper;

import hll.kxyfyh.engine.Touch;

final class ShopAdCallback implements TouchListener {
    final BattleScreen battle;

    ShopAdCallback(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public final void onHoverStart() {
    }

    @Override
    public final void onHoverEnd() {
    }

    @Override
    public final void onTouch(TouchSprite t) {
        new Handler(Looper.getMainLooper()).post(new ShopDialogTask(this));
    }

    @Override
    public final void onHold(TouchSprite t, long millis) {
    }
}
