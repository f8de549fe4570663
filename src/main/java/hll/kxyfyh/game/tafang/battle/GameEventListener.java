/*
 * Reacts to a touch on its sprite by playing a sound and pausing the battle. Hover and hold events
 * do nothing, so a touch is its only reaction.
 */
package hll.kxyfyh.game.tafang.battle;

import com.valritia.tool.GameGlobals;

final class GameEventListener implements TouchListener {
	final BattleScreen game;
	GameEventListener(BattleScreen game) {
		this.game = game;
	}
	@Override
	public void onTouch(TouchSprite sprite) {
		// 播放音效
		GameGlobals.playSound(6);
		game.pause();
	}

	@Override
	public void onHoverStart() {
	}

	@Override
	public void onHoverEnd() {
	}

	@Override
	public void onHold(TouchSprite sprite, long heldTime) {
	}
}
