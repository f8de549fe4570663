/*
 * Base for battle tests. enter() builds the loading screen for a stage and sets it as the view's
 * scene under the holder lock. It then runs frames until the view shows a MenuScene with view
 * state 0 and takes BattleScreen.instance as battle. The helpers run game code under the same
 * lock, call the battle's update directly, and read gold, waves, paths and enemies from its
 * fields.
 */
package hll.kxyfyh.game.tafang.battle;

import static hll.kxyfyh.game.tafang.GameHarness.field;
import static org.junit.Assert.assertTrue;

import hll.kxyfyh.engine.NumberDisplay;
import hll.kxyfyh.game.tafang.GameTest;
import hll.kxyfyh.game.tafang.level.MenuScene;

import java.util.function.BooleanSupplier;

/** Enters a battle as the map does and reads its state. */
public abstract class BattleBase extends GameTest {
	protected BattleScreen battle;

	/** Opens a stage the way the map does (TowerSelectListener): the loading screen, then the battle. */
	protected void enter(int stage) {
		// Uses level.BattleScreen.show; the battle field holds this package's
		// BattleScreen.instance.
		locked(() -> game.view.setScene(load(stage)));
		awaitBattle();
	}

	protected hll.kxyfyh.game.tafang.level.BattleScreen load(int stage) {
		return hll.kxyfyh.game.tafang.level.BattleScreen.show(game.view, MenuScene.enter(game.view, stage));
	}

	protected void awaitBattle() {
		until(() -> game.scene() instanceof MenuScene && (byte) field(game.view, "state") == 0);
		battle = BattleScreen.instance;
	}

	/** Runs game code between frames, holding the lock the game loop updates under. */
	protected void locked(Runnable r) {
		synchronized (game.view.getHolder()) {
			r.run();
		}
	}

	/** Runs the battle's own update, as the loop does, ms at a time. */
	protected void step(int times, long ms) {
		locked(() -> {
			for (int i = 0; i < times; i++) {
				battle.update(ms);
			}
		});
	}

	protected void until(BooleanSupplier done) {
		// Allows at most 200 frames (8 s of game time), then asserts the condition.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			game.frame();
		}
		assertTrue(done.getAsBoolean());
	}

	protected int phase() {
		return (int) field(battle, "phase");
	}

	protected int gold() {
		return battle.hud.goldCounter.getValue();
	}

	/** The wave counter: waves started / waves of the stage. */
	protected String waves() {
		WaveCounter counter = battle.hud.waveCounter;
		return ((NumberDisplay) field(counter, "waveDisplay")).getValue() + "/"
				+ ((NumberDisplay) field(counter, "waveCountDisplay")).getValue();
	}

	protected int paths() {
		int n = 0;
		// Counts only the non-null entries, so empty slots in paths are skipped.
		for (Object p : battle.level.paths) {
			if (p != null) n++;
		}
		return n;
	}

	/** Spawns an enemy of a type at the start of path 0, as a wave does. */
	protected Enemy spawn(int type) {
		// A one-slot array lets the lambda hand the enemy it creates back out.
		Enemy[] e = new Enemy[1];
		locked(() -> {
			e[0] = battle.obtainEnemy();
			e[0].spawn(battle, battle.level.paths[0], battle.getMonster(type));
			battle.addEnemy(e[0]);
		});
		return e[0];
	}

	protected int enemiesOf(int type) {
		int n = 0;
		// Counts every entry in enemyPool with that typeId, whatever its state.
		for (int i = 0; i < battle.enemyPool.size(); i++) {
			if (((Enemy) battle.enemyPool.get(i)).typeId == type) n++;
		}
		return n;
	}
}
