/*
 * Exercises the player's controls on a running battle with simulated taps, touches and key codes
 * at fixed screen coordinates. It covers a life lost at the base, fast forward, the pause menu,
 * the shop dialog and key sequences. The private paused flag is read by reflection. The shop test
 * relies on the store and analytics stubs recording each call in static lists, which are cleared
 * first.
 */
package hll.kxyfyh.game.tafang.battle;

import static hll.kxyfyh.game.tafang.GameHarness.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.playphone.psgn.PSGN;
import com.playphone.psgn.PSGNConst;
import com.tendcloud.tenddata.TCAgent;
import com.valritia.tool.GameGlobals;

import hll.kxyfyh.game.tafang.MapData;
import hll.kxyfyh.game.tafang.level.ResultScene;
import hll.kxyfyh.game.tafang.level.MenuScene;
import hll.kxyfyh.game.tafang.level.WorldScene;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Lives and the end, fast forward, the pause menu, the shop and the battle keys. */
public class ControlsTest extends BattleBase {
	/**
	 * The field is read by its name, so renaming it in the scene breaks this at run time, not at
	 * compile time.
	 */
	private boolean paused() {
		return (boolean) field(battle, "paused");
	}

	@Test
	public void anEnemyAtTheBaseCostsALifeAndNoLivesEndTheBattle() {
		enter(0);
		game.tap(132, 45);
		Enemy enemy = (Enemy) battle.enemyPool.get(0);
		// Up to 60 steps of 500 ms (30 s) give the first enemy time to reach the base and start
		// dying, which costs one life.
		for (int i = 0; i < 60 && !enemy.isDying(); i++) {
			step(1, 500);
		}
		assertEquals(19, battle.lives);
		assertEquals(19, battle.hud.livesDisplay.getValue());
		// With one life left, the next enemy to arrive brings lives to 0.
		locked(() -> battle.lives = 1);
		Enemy last = spawn(1);
		for (int i = 0; i < 60 && !last.isDying(); i++) {
			step(1, 500);
		}
		assertEquals(0, battle.lives);
		// At zero lives the battle enters phase 4; about 1800 ms later a MenuScene is shown, and
		// 400 ms after that the ResultScene.
		assertEquals(4, phase());
		game.waitMs(1800);
		assertSame(MenuScene.class, game.scene().getClass());
		game.waitMs(400);
		assertSame(ResultScene.class, game.scene().getClass());
	}

	@Test
	public void holdingTheTopLeftButtonRunsThreeTimesAsFast() {
		enter(0);
		game.tap(132, 45);
		Enemy enemy = (Enemy) battle.enemyPool.get(0);
		float y0 = enemy.position.y;
		game.waitMs(400);
		// This is the baseline distance over 400 ms at speed 1.
		float normal = enemy.position.y - y0;
		// Pressing at (40, 40) sets the static speed to 3 while held, and releasing sets it back
		// to 1.
		game.touch(MotionEvent.ACTION_DOWN, 40, 40);
		assertEquals(3, MapData.speed);
		float y1 = enemy.position.y;
		game.waitMs(400);
		float fast = enemy.position.y - y1;
		game.touch(MotionEvent.ACTION_UP, 40, 40);
		assertEquals(1, MapData.speed);
		// The distance ratio must be 3 within 0.3, because real-time waits do not give exactly
		// equal frame times.
		assertEquals(3, fast / normal, 0.3);
	}

	@Test
	public void pauseStandsTheBattleStillUntilResumed() {
		enter(0);
		game.tap(132, 45);
		// The button at the top right pauses the battle.
		game.tap(814, 40);
		assertTrue(paused());
		Enemy enemy = (Enemy) battle.enemyPool.get(0);
		float y = enemy.position.y;
		int elapsed = battle.elapsedMs;
		game.waitMs(400);
		// With zero tolerance, neither the enemy nor elapsedMs may move at all while paused.
		assertEquals(y, enemy.position.y, 0);
		assertEquals(elapsed, battle.elapsedMs);
		// Music and sound toggle, and their icons with them.
		boolean music = GameGlobals.musicOn;
		boolean sound = GameGlobals.soundOn;
		RadialMenu menu = (RadialMenu) field(battle, "pauseOverlay");
		// Item 4 toggles music and flips its image between 12 and 13; item 5 toggles sound between
		// 14 and 15.
		game.tap(314, 305);
		assertEquals(!music, GameGlobals.musicOn);
		assertEquals(music ? 13 : 12, menu.items[4].imageA);
		game.tap(314, 175);
		assertEquals(!sound, GameGlobals.soundOn);
		assertEquals(sound ? 14 : 15, menu.items[5].imageA);
		// Tapping both again restores the static toggles, so later tests find them as they were.
		game.tap(314, 305);
		game.tap(314, 175);
		// Resume (top item), then the back key pauses and resumes.
		game.tap(427, 110);
		game.waitMs(200);
		assertFalse(paused());
		game.waitMs(200);
		assertTrue(enemy.position.y > y);
		// Key code 4 toggles pause in both directions.
		game.key(4);
		assertTrue(paused());
		game.waitMs(200);
		game.key(4);
		game.waitMs(200);
		assertFalse(paused());
	}

	@Test
	public void restartHelpAndQuitFromThePauseMenu() {
		enter(0);
		game.tap(132, 45);
		game.key(4);
		game.waitMs(200);
		// Restart, no: the menu comes back; restart, yes: the stage loads again.
		game.tap(540, 175);
		game.waitMs(300);
		// (507, 240) answers no and (347, 240) answers yes; gold still at 300 shows that no
		// restarted the nothing.
		game.tap(507, 240);
		game.waitMs(300);
		assertTrue(paused());
		assertEquals(300, gold());
		game.tap(540, 175);
		game.waitMs(300);
		game.tap(347, 240);
		game.waitMs(300);
		awaitBattle();
		// After the reload, gold, the counter and the pool are back at their starting values.
		assertEquals(200, gold());
		assertEquals("0/6", waves());
		assertEquals(0, battle.enemyPool.size());
		// Help: the tutorial, then the battle, paused.
		game.key(4);
		game.waitMs(200);
		game.tap(540, 305);
		game.waitMs(300);
		// The taps count only once the tutorial is shown and the view's transition state is 0; ten
		// taps step through all slides.
		until(() -> game.scene() instanceof TutorialSlides && (byte) field(game.view, "state") == 0);
		game.frame();
		for (int i = 0; i < 10; i++) {
			game.tap(427, 240);
		}
		awaitBattle();
		assertTrue(paused());
		// Its menu stays folded up; the back key resumes.
		game.key(4);
		game.waitMs(200);
		assertFalse(paused());
		// Quit, yes: to the map.
		game.tap(814, 40);
		game.waitMs(200);
		game.tap(427, 370);
		game.waitMs(300);
		game.tap(347, 240);
		game.waitMs(300);
		until(() -> game.scene() instanceof WorldScene);
		assertFalse(paused());
	}

	@Test
	public void theShopOffersTwoItemsFromTheStore() {
		enter(0);
		// The static recorders collect across tests, so they are emptied before counting.
		PSGN.actions.clear();
		TCAgent.events.clear();
		game.tap(200, 410);
		game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCount());
		// Clicking item 0 opens another dialog whose item 1 is then clicked; each click records
		// one purchase request and one analytics event.
		shadowOf(dialog).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, PSGN.actions.size());
		assertEquals(PSGNConst.PSGN_PURCHASE, PSGN.actions.get(0).getKey());
		assertEquals(1872, PSGN.actions.get(0).getValue().get(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID));
		assertEquals(1873, PSGN.actions.get(1).getValue().get(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID));
		assertEquals(2, TCAgent.events.size());
		// Unpaid: nothing changes.
		assertEquals(200, gold());
		assertEquals(20, battle.lives);
	}

	@Test
	public void keysAddGoldAndEndTheBattle() {
		enter(0);
		// These four codes leave gold unchanged; the three that follow add 10000, and codes 48
		// then 35 end the battle in phase 4.
		for (int code : new int[] { 36, 36, 40, 40 }) {
			game.key(code);
		}
		assertEquals(200, gold());
		for (int code : new int[] { 36, 40, 40 }) {
			game.key(code);
		}
		assertEquals(10200, gold());
		game.key(48);
		game.key(35);
		assertEquals(4, phase());
		game.waitMs(2200);
		assertSame(ResultScene.class, game.scene().getClass());
	}
}
