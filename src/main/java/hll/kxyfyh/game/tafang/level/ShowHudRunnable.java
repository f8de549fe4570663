/*
 * The counterpart of HideHudRunnable, posted by WorldScene.onEnter. On the UI thread it pins the
 * ad container to the top and makes it visible.
 */
package hll.kxyfyh.game.tafang.level;

import android.view.Gravity;
import android.view.View;

import hll.kxyfyh.game.tafang.GameActivity;

/**
 * 将广告控件显示出来
 */
final class ShowHudRunnable implements Runnable {
	final WorldScene scene;

	ShowHudRunnable (WorldScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run () {
		GameActivity.instance
				.adContainer
				.setGravity(Gravity.TOP);
		GameActivity.instance
				.adContainer
				.setVisibility(View.VISIBLE);
	}
}
