/*
 * One instance is shared as the listener of every map tower. Tapping a tower that is in state 2
 * starts its stage. For a new game this goes through the tutorial slides first, otherwise straight
 * to the loading screen. Tapping a tower in any other state moves it to state 1, and in both cases
 * every other tower in state 1 or 2 is sent to state 3.
 */
package hll.kxyfyh.game.tafang.level;

import com.valritia.tool.GameHost;
import hll.kxyfyh.game.tafang.battle.Callback;
import hll.kxyfyh.game.tafang.battle.SaveData;
import hll.kxyfyh.game.tafang.battle.Tower;
import hll.kxyfyh.game.tafang.battle.TutorialSlides;

final class TowerSelectListener implements Callback {
	final WorldScene scene;

	TowerSelectListener (WorldScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onEvent (Tower tower) {
		// 遍历所有的塔对象
		for (int i = 0; i < scene.towers.length; i++) {
			Tower object = scene.towers[i];
			if (tower == object) {
				if (tower.getState() == 2) {
					// The stage start is wrapped in a LevelLoadRunnable, which clears the new-game
					// mark when it runs.
					if (SaveData.getInstance().isNewGame()) {	// 新游戏，先加载新手教程
						GameHost host = this.scene.getHost();
						host.setScene(TutorialSlides.open(host,
								new LevelLoadRunnable(this.scene, tower.stage)));
					} else {	// 不是新游戏，直接加载关卡
						GameHost host = this.scene.getHost();
						host.setScene(BattleScreen.show(host, MenuScene
								.enter(host, tower.stage)));
					}
				} else {
					object.changeState(1);
				}
			} else {
				switch (object.getState()) {
					case 1:
					case 2:
						object.changeState(3);
						break;
				}
			}
		}
	}
}
