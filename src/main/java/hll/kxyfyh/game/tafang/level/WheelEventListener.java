/*
 * Handles a tap on the wheel scene's radial item. Any touch plays the click sound and switches the
 * host to the shared menu scene, which is created and loaded on first use. Hold and hover events
 * are ignored.
 */
package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.game.tafang.battle.TouchListener;
import hll.kxyfyh.game.tafang.battle.TouchSprite;

final class WheelEventListener implements TouchListener {

	final WheelScene scene;

	WheelEventListener(WheelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onTouch(TouchSprite touchable) {
		GameGlobals.playSound(6);
		GameScene game = GameScene.getInstance(scene.getHost());
		scene.getHost().setScene(game);
	}

	@Override
	public final void onHold(TouchSprite touchable, long msElapsed) {
	}

	@Override
	public final void onHoverStart() {
	}

	@Override
	public final void onHoverEnd() {
	}

}
