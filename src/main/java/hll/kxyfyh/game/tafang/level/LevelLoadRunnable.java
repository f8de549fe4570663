/*
 * Deferred stage start that TowerSelectListener hands to the tutorial slides. When run, it clears
 * the save's new-game mark, then switches the host to the loading screen for MenuScene at the
 * stored stage.
 */
package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameHost;
import hll.kxyfyh.game.tafang.battle.SaveData;

final class LevelLoadRunnable implements Runnable {
	private final int stage;

	final WorldScene scene;

	LevelLoadRunnable(WorldScene scene, int stage) {
		this.scene = scene;
		this.stage = stage;
	}

	@Override
	public final void run() {
		SaveData.getInstance().markNotNewGame();
		GameHost host = this.scene.getHost();
		host.setScene(BattleScreen.show(host, MenuScene.enter(host, this.stage)));
	}
}
