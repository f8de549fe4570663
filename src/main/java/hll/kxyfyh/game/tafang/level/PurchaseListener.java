/*
 * Handles taps on the map's purchase button; hover and hold do nothing. A tap plays sound 6, then
 * posts a PurchaseRunnable to the main looper, so the unlock check, toast and purchase call run on
 * the UI thread.
 */
package hll.kxyfyh.game.tafang.level;

import android.os.Handler;
import android.os.Looper;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.game.tafang.battle.TouchListener;
import hll.kxyfyh.game.tafang.battle.TouchSprite;

/**
 * 地图界面右侧按钮的点击处理，触发付费事件
 */
final class PurchaseListener implements TouchListener {
	final WorldScene scene;

	PurchaseListener(WorldScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onHoverEnd() {
	}

	@Override
	public final void onHoverStart() {
	}

	@Override
	public final void onTouch(TouchSprite button) {
		GameGlobals.playSound(6);
		new Handler(Looper.getMainLooper()).post(new PurchaseRunnable(this));
	}

	@Override
	public final void onHold(TouchSprite button, long duration) {
	}
}
