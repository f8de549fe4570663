/*
 * Drives the tower-defence battle scene through BattleBase helpers, covering loading, starting
 * values, the wave marker, wave timing and the end of a battle. Each test enters or loads a stage,
 * then advances the game with real waits or fixed steps. It then checks gold, lives, the wave
 * counter, the phase and the enemies in the pool. Phases seen here are 0 between waves, 1 while a
 * wave spawns, 2 after the last wave, 3 and 6 on the way to the boss, and 4 for the end.
 */
package hll.kxyfyh.game.tafang.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PointF;

import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.level.ResultScene;

import org.junit.Test;

public class BattleTest extends BattleBase {
	@Test
	public void loadingStepsThenTheBattleOfTheStage() throws Exception {
		// The loading screen counts steps; 800 ms in it stands between 1 and 14, and once the
		// battle shows it is at least 15.
		hll.kxyfyh.game.tafang.level.BattleScreen loading = load(0);
		locked(() -> game.view.setScene(loading));
		game.waitMs(800);
		assertSame(loading, game.scene());
		assertTrue(loading.getStep() > 0 && loading.getStep() < 15);
		awaitBattle();
		assertTrue(loading.getStep() >= 15);
		assertEquals(MapData.mapImages[0], battle.mapSprite.getImageId());
		// Stage 0 has seven free build slots, each a Blast whose position is the very slot point
		// object of the level, hence assertSame.
		assertEquals(7, battle.getSlots().size());
		for (int i = 0; i < 7; i++) {
			assertSame(battle.level.slotPoints[i], ((Blast) battle.getSlots().get(i)).position);
		}
		assertEquals(1, battle.markers.size());
		assertEquals(new PointF(132, 45), ((FadeOverlay) battle.markers.get(0)).getPosition());
		assertEquals(battle.level.position, battle.base.getPosition());
		// These starting values match the row for stage type 1 in the next test: 200 gold, 20
		// lives, one marker.
		assertEquals(200, gold());
		assertEquals(20, battle.lives);
		assertEquals(20, battle.hud.livesDisplay.getValue());
		assertEquals(20, battle.hud.maxLivesDisplay.getValue());
		assertEquals("0/6", waves());
		// The wait lets the marker be drawn, so the pixel 20 px right of its centre must be strong
		// red with little green and blue.
		game.waitMs(600);
		// The marker's orange ring, 20 px round (132, 45).
		int ring = game.screen().getPixel(132 + 20, 45);
		assertTrue(Integer.toHexString(ring), Color.red(ring) > 200 && Color.green(ring) < 150 && Color.blue(ring) < 80);
	}

	@Test
	public void startingGoldAndLivesFollowTheStageType() {
		enter(0);
		// Each row is {stage type passed to loadLevel, gold, lives, marker count}; for example
		// type 9 gives 1000 gold, a single life and two markers, and only type 9 sets level.boss.
		int[][] expect = { { 2, 400, 20, 2 }, { 5, 600, 20, 3 }, { 9, 1000, 1, 2 }, { 1, 200, 20, 1 } };
		for (int[] e : expect) {
			// Reloading the same level with another type resets gold, lives, markers and slots, so
			// one row cannot leak into the next.
			locked(() -> battle.loadLevel(battle.level, e[0]));
			assertEquals(e[1], gold());
			assertEquals(e[2], battle.lives);
			assertEquals(e[3], battle.markers.size());
			assertEquals(battle.level.slotPoints.length, battle.getSlots().size());
			assertEquals(e[0] == 9, battle.level.boss);
		}
	}

	@Test
	public void tappingAMarkerStartsTheNextWave() {
		enter(0);
		FadeOverlay marker = (FadeOverlay) battle.markers.get(0);
		// Tapping the marker starts wave 1 and pays 100 gold (200 to 300), and one enemy per path
		// enters the pool.
		game.tap(132, 45);
		assertEquals(300, gold());
		assertEquals("1/6", waves());
		assertEquals(1, phase());
		assertTrue(marker.fadingOut);
		assertEquals(paths(), battle.enemyPool.size());
		// A fading marker takes no tap.
		game.tap(132, 45);
		assertEquals(300, gold());
		assertEquals("1/6", waves());
		Enemy enemy = (Enemy) battle.enemyPool.get(0);
		// The position is copied because enemy.position is changed in place; comparing against the
		// same object would always be equal.
		PointF at = new PointF(enemy.position.x, enemy.position.y);
		game.waitMs(400);
		assertNotEquals(at, enemy.position);
	}

	@Test
	public void wavesSpawnByIntervalOnEveryPathAndEndInPhaseZero() {
		enter(2);
		assertEquals(2, paths());
		FadeOverlay marker = (FadeOverlay) battle.markers.get(0);
		// Starting a wave directly pays the same wave gold as tapping the marker does.
		locked(() -> BattleScreen.startNextWave(battle));
		assertEquals(500, gold());
		step(1, 1);
		// Wave 1 is one enemy of type 1 on each path; the next interval ends it.
		assertEquals(2, enemiesOf(1));
		// 1 + 9998 = 9999 ms, one short of the 10000 ms interval, so wave 1 is still in phase 1;
		// the next 2 ms cross it.
		step(1, 9998);
		assertEquals(1, phase());
		step(1, 2);
		assertEquals(0, phase());
		// Back in phase 0 the marker is shown again and can start the next wave.
		assertFalse(marker.fadingOut);
		locked(() -> BattleScreen.startNextWave(battle));
		assertEquals("2/10", waves());
		step(1, 1);
		assertEquals(4, battle.enemyPool.size());
		// Each wave restarts at the 10000 ms interval, a third of it at three times the speed.
		MapData.speed = 3;
		try {
			// At speed 3 each ms counts three times, so 3333 ms count as 9999 and nothing spawns;
			// one more ms crosses 10000.
			step(1, 3333);
			assertEquals(0, enemiesOf(2));
			step(1, 1);
			assertEquals(2, enemiesOf(2));
		} finally {
			MapData.speed = 1;
		}
	}

	@Test
	public void theLastWaveEndsTheBattleAndTheBossComesFirst() {
		enter(0);
		// Six wave starts on stage 0 pay 6 × 100, so gold goes from 200 to 800.
		for (int i = 0; i < 6; i++) {
			locked(() -> BattleScreen.startNextWave(battle));
		}
		assertEquals(800, gold());
		// No wave follows: no gold, and phase 2 waits for the field to empty.
		locked(() -> BattleScreen.startNextWave(battle));
		assertEquals(800, gold());
		assertEquals(2, phase());
		step(1, 1);
		// The ending holds through the next 2010 ms of steps, and the result scene is shown on the
		// step after.
		assertEquals(4, phase());
		step(2, 1000);
		step(1, 10);
		assertEquals(4, phase());
		step(1, 1);
		assertEquals(ResultScene.class, game.scene().getClass());

		enter(2);
		// Lives are raised so enemies reaching the base cannot end the battle before the boss
		// phase.
		battle.lives = 1000;
		for (int i = 0; i < 10; i++) {
			locked(() -> BattleScreen.startNextWave(battle));
		}
		// Each loop is bounded so a stuck phase fails the assert instead of hanging: phase 1 while
		// waves run, 3 next, then 6 with exactly one type 16 enemy.
		for (int i = 0; i < 600 && phase() == 1; i++) {
			step(1, 1000);
		}
		assertEquals(3, phase());
		for (int i = 0; i < 10 && phase() == 3; i++) {
			step(1, 1000);
		}
		assertEquals(6, phase());
		assertEquals(1, enemiesOf(16));
		for (int i = 0; i < 100 && phase() == 6; i++) {
			step(1, 1000);
		}
		assertEquals(2, phase());
		// After the boss phase, phase 2 lasts about 3000 ms: 2990 ms still show it, and 20 ms more
		// reach phase 4.
		step(1, 2990);
		assertEquals(2, phase());
		step(1, 20);
		assertEquals(4, phase());
	}
}
