/*
 * Handles a pick in the shop dialog, whose indexes follow the items array in ShopDialogTask. Index
 * 0 (slay all enemies) and index 1 (two extra quotas) each start a PSGN purchase with their own
 * item id and log an event through TCAgent. Any other index does nothing.
 */
package hll.kxyfyh.game.tafang.battle;

import android.content.DialogInterface;

import com.playphone.psgn.PSGN;
import com.playphone.psgn.PSGNConst;
import com.tendcloud.tenddata.TCAgent;

import hll.kxyfyh.game.tafang.GameActivity;

import java.util.HashMap;

final class ShopClickListener implements DialogInterface.OnClickListener {
    final ShopDialogTask dialogTask;

    ShopClickListener(ShopDialogTask task) {
        this.dialogTask = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            HashMap map = new HashMap();
            map.put(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID, 1872);
            PSGN.doAction(PSGNConst.PSGN_PURCHASE, map);
            TCAgent.onEvent(GameActivity.instance, "PlayPhone开始计费", "全屏秒杀");
        }

        if (which == 1) {
            HashMap map = new HashMap();
            map.put(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID, 1873);
            PSGN.doAction(PSGNConst.PSGN_PURCHASE, map);
            TCAgent.onEvent(GameActivity.instance, "PlayPhone开始计费", "增加2通过上限");
        }
    }
}
