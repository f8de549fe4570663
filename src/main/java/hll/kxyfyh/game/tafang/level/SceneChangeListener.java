package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.game.tafang.battle.TouchListener;
import hll.kxyfyh.game.tafang.battle.TouchSprite;

final class SceneChangeListener implements TouchListener {
	final WorldScene scene;

	SceneChangeListener (WorldScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onHoverEnd () {
	}

	@Override
	public final void onHoverStart () {
	}

	/**
	 * Hover and hold are ignored. A tap plays sound 6 and goes back to the main menu.
	 */
	@Override
	public final void onTouch (TouchSprite button) {
		GameGlobals.playSound(6);
		this.scene.getHost().setScene(GameScene.getInstance(this.scene.getHost()));
	}

	@Override
	public final void onHold(TouchSprite button, long duration) {
	}
}
