/*
 * Runs on the main thread after a purchase-button tap. After a 250 ms pause it reads save unlock
 * flag 9, which WorldScene.unlockStage sets once stages 0 to 2 all score 3. If that flag is set, a
 * toast says so. Otherwise it starts the purchase action with a fixed item id and logs an
 * analytics event.
 */
package hll.kxyfyh.game.tafang.level;

import android.widget.Toast;

import com.playphone.psgn.PSGN;
import com.playphone.psgn.PSGNConst;
import com.tendcloud.tenddata.TCAgent;

import hll.kxyfyh.game.tafang.GameActivity;
import hll.kxyfyh.game.tafang.battle.SaveData;

import java.util.HashMap;

final class PurchaseRunnable implements Runnable {
	final PurchaseListener listener;

	PurchaseRunnable(PurchaseListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// 睡眠后计费
		try {
			// An interrupt only ends the pause early, and the flag check still runs.
			Thread.sleep(250L);
		} catch (InterruptedException ignored) {
		}
		if(SaveData.getInstance().unlockFlags[9] > 0) {
			Toast.makeText(GameActivity.instance, "You have unlocked all normal Rank ", Toast.LENGTH_LONG).show();
		} else {
			HashMap param = new HashMap<>();
			param.put(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID, 1871);
			PSGN.doAction(PSGNConst.PSGN_PURCHASE, param);
			TCAgent.onEvent(GameActivity.instance, "PlayPhone开始计费", "解锁下一关卡");
		}
	}
}
