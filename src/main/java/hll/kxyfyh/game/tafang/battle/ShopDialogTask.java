/*
 * Runs on the main Looper after ShopAdCallback posts it: it waits 250 ms, then shows a titled
 * dialog listing two items whose picks go to ShopClickListener. An interrupt only cuts the wait
 * short.
 */
package hll.kxyfyh.game.tafang.battle;

import android.app.AlertDialog;

import hll.kxyfyh.game.tafang.GameActivity;

final class ShopDialogTask implements Runnable {
    final ShopAdCallback listener;

    ShopDialogTask(ShopAdCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(250L);
        } catch (InterruptedException e) {
        }

        final CharSequence[] items = {"Slay all enemy on the screen", "Add extra 2 quotas"};
        new AlertDialog.Builder(GameActivity.instance).setTitle("shop").setItems(items, new ShopClickListener(this)).show();
    }
}
