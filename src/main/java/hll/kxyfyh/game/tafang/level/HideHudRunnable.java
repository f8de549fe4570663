/*
 * Runs on the UI thread, posted by MenuScene.onEnter, because Android views may only be changed
 * there: it pins the activity's ad container to the top and hides it.
 */
package hll.kxyfyh.game.tafang.level;

import android.view.Gravity;
import android.view.View;

import hll.kxyfyh.game.tafang.GameActivity;

final class HideHudRunnable implements Runnable {
	final MenuScene scene;

	HideHudRunnable (MenuScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run () {
		GameActivity.instance
				.adContainer
				.setGravity(Gravity.TOP);
		GameActivity.instance
				.adContainer
				.setVisibility(View.INVISIBLE);
	}
}
