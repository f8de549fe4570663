/*
 * Drives the world map and the scenes around it. BattleScreen loads in front of WorldScene or
 * MenuScene, then come tower selection and the tutorial, the map's store button and ResultScene
 * grades. The unlocks that WorldScene.unlockStage writes to SaveData are checked as well. Scene
 * switches take the surface holder's lock, and until advances frames of the harness with a time
 * limit.
 */
package hll.kxyfyh.game.tafang.level;

import static hll.kxyfyh.game.tafang.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.playphone.psgn.PSGN;
import com.playphone.psgn.PSGNConst;
import com.tendcloud.tenddata.TCAgent;
import com.valritia.tool.GameHost;

import hll.kxyfyh.game.tafang.GameTest;
import hll.kxyfyh.game.tafang.battle.SaveData;
import hll.kxyfyh.game.tafang.battle.TutorialSlides;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The world map, choosing a stage, the tutorial, the map's store button, the result. */
public class WorldTest extends GameTest {
	private GameHost host() {
		return game.view;
	}

	/** Switches scenes the way the game does, between two frames of the loop. */
	private void enter(Supplier<com.valritia.tool.GameScene> scene) {
		// Holding the holder's lock keeps the switch between two frames of the game loop.
		synchronized (game.view.getHolder()) {
			game.view.setScene(scene.get());
		}
	}

	private void until(BooleanSupplier condition) {
		// Each frame counts as 40 ms, so the loop fails after 9000 ms' worth, which is 225 frames.
		for (int t = 0; !condition.getAsBoolean(); t += 40) {
			assertTrue("timed out", t < 9000);
			game.frame();
		}
	}

	/** Waits until the scene is shown and its fade has ended, so it takes input. */
	private void until(Class<?> scene) {
		// A view state of 0 means no fade is running, so the scene takes taps.
		until(() -> scene.isInstance(game.scene())
				&& (byte) field(game.view, "state") == 0);
	}

	private WorldScene map() {
		// BattleScreen.show loads first and then shows the scene it is given.
		enter(() -> BattleScreen.show(host(), WorldScene.getInstance(host())));
		until(WorldScene.class);
		game.waitMs(200);
		return (WorldScene) game.scene();
	}

	private void tapTower(WorldScene map, int i) {
		// Tower positions are in map coordinates, so the map offset is subtracted to get the
		// screen x.
		game.tap(map.towers[i].getPosition().x - map.mapOffset, map.towers[i].getPosition().y);
	}

	@Test
	public void mapLoadsScrollsAndReturns() {
		enter(() -> GameScene.getInstance(host()));
		until(GameScene.class);
		game.waitMs(400);
		game.tap(267, 240);
		assertEquals(BattleScreen.class, game.scene().getClass());
		until(WorldScene.class);
		game.waitMs(200);
		WorldScene map = (WorldScene) game.scene();
		// Dragging 300 px left moves the offset to 300, and a further long drag stops at 854, the
		// map width.
		assertEquals(854, map.mapWidth);
		game.drag(600, 300, 300, 300, 400);
		assertEquals(300, map.mapOffset, 0.01);
		game.drag(800, 300, 0, 300, 400);
		assertEquals(854, map.mapOffset, 0.01);
		game.key(4);
		until(GameScene.class);
		game.waitMs(400);
		game.tap(267, 240);
		until(WorldScene.class);
		game.waitMs(200);
		game.tap(814, 440);
		until(GameScene.class);
	}

	@Test
	public void tappingATowerSelectsItThenOpensTheTutorial() {
		// Opening stage 1 makes its tower tappable.
		SaveData.getInstance().unlockFlags[1] = 1;
		WorldScene map = map();
		tapTower(map, 0);
		// A first tap sets state 1, which settles at 2; choosing another tower sets the old one to
		// 3, and tapping a tower in state 2 opens its stage.
		assertEquals(1, map.towers[0].getState());
		until(() -> map.towers[0].getState() == 2);
		tapTower(map, 1);
		assertEquals(1, map.towers[1].getState());
		assertEquals(3, map.towers[0].getState());
		until(() -> map.towers[1].getState() == 2);
		tapTower(map, 1);
		assertEquals(TutorialSlides.class, game.scene().getClass());
	}

	@Test
	public void tutorialStepsThenTheStageLoadsAndLaterStagesSkipIt() throws Exception {
		until(WheelScene.class);
		WorldScene map = map();
		tapTower(map, 0);
		until(() -> map.towers[0].getState() == 2);
		tapTower(map, 0);
		until(TutorialSlides.class);
		TutorialSlides slides = (TutorialSlides) game.scene();
		// A tap before step 0 is shown skips nothing.
		game.tap(427, 240);
		// The cursor of step 0 stands at (424, 271) on the slide.
		Bitmap screen = game.screen();
		// The pixel under the step 0 cursor differs from one elsewhere, so step 0 is drawn.
		assertNotEquals(screen.getPixel(300, 400), screen.getPixel(424, 271));
		// Each tap moves stepIndex on from 0 to 8; the tenth tap leaves for the battle and clears
		// the new-game flag.
		for (int step = 0; step < 9; step++) {
			assertEquals(step, field(slides, "stepIndex"));
			game.tap(427, 240);
		}
		assertEquals(TutorialSlides.class, game.scene().getClass());
		assertTrue(SaveData.getInstance().isNewGame());
		game.tap(427, 240);
		assertEquals(BattleScreen.class, game.scene().getClass());
		assertFalse(SaveData.getInstance().isNewGame());
		until(MenuScene.class);
		// Not a new game any more: the still selected tower opens its stage without the tutorial.
		map();
		tapTower(map, 0);
		assertEquals(BattleScreen.class, game.scene().getClass());
	}

	@Test
	public void mapStoreButtonAsksForItem1871ElseToasts() {
		WorldScene map = map();
		PSGN.actions.clear();
		TCAgent.events.clear();
		game.tap(814, 40);
		// One tap records one purchase request and one analytics event, and nothing unlocks
		// without payment.
		assertEquals(1, PSGN.actions.size());
		assertEquals(PSGNConst.PSGN_PURCHASE, PSGN.actions.get(0).getKey());
		assertEquals(1871, PSGN.actions.get(0).getValue().get(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID));
		assertEquals(1, TCAgent.events.size());
		assertEquals(0, SaveData.getInstance().unlockFlags[1]);
		assertEquals(0, SaveData.getInstance().unlockFlags[9]);
		// The button keeps its place on screen while the map is scrolled.
		game.drag(600, 300, 300, 300, 200);
		game.tap(814, 40);
		assertEquals(2, PSGN.actions.size());
		// Once flag 9 is set, the button sends no request and only shows the toast.
		SaveData.getInstance().unlockFlags[9] = 1;
		game.tap(814, 40);
		assertEquals(2, PSGN.actions.size());
		assertEquals("You have unlocked all normal Rank ", ShadowToast.getTextOfLatestToast());
		assertEquals(WorldScene.class, game.scene().getClass());
	}

	private ResultScene resultShown() {
		until(ResultScene.class);
		ResultScene result = (ResultScene) game.scene();
		// The extra frame after state 2 lets the result be drawn before it is tapped.
		until(() -> (int) field(result, "state") == 2);
		game.frame();
		return result;
	}

	@Test
	public void battleEndsInTheResultThenTheMapWithTheStageMarked() {
		until(WheelScene.class);
		enter(() -> BattleScreen.show(host(), MenuScene.enter(host(), 0)));
		until(MenuScene.class);
		// These two key codes end the battle at once, as in ControlsTest; a full share of 1.0
		// gives grade 3.
		game.key(48);
		game.key(35);
		ResultScene result = resultShown();
		assertEquals(1.0f, result.meter.target, 0);
		assertTrue(result.meter.isFinished());
		assertEquals(1, result.castle.getAnimation());
		assertEquals(0, result.gate.getAnimation());
		next();
		SaveData save = SaveData.getInstance();
		assertEquals(3, save.scores[0]);
		assertEquals(2, save.unlockFlags[0]);
		assertEquals(1, save.unlockFlags[1]);
		WorldScene map = (WorldScene) game.scene();
		assertEquals(2, map.towers[0].getUnlockFlag());
		assertEquals(1, map.towers[1].getUnlockFlag());
	}

	private ResultScene result(float share, int stage) {
		// Opens the result directly with the given share and stage, without playing a battle.
		enter(() -> ResultScene.open(host(), share, stage, false));
		return resultShown();
	}

	private void next() {
		game.tap(814, 440);
		until(WorldScene.class);
	}

	@Test
	public void gradeThresholdsKeepTheBestGrade() {
		SaveData save = SaveData.getInstance();
		// A share of 0.8 gives grade 2; 0.5 still passes, but the stored best of 2 is kept.
		ResultScene result = result(0.8f, 0);
		assertEquals(0, result.castle.getAnimation());
		assertEquals(1, result.gate.getAnimation());
		next();
		assertEquals(2, save.scores[0]);
		assertEquals(2, save.unlockFlags[0]);
		assertEquals(1, save.unlockFlags[1]);
		result = result(0.5f, 0);
		assertEquals(2, result.castle.getAnimation());
		assertEquals(2, result.gate.getAnimation());
		next();
		assertEquals(2, save.scores[0]);
		// Under one half the stage is not passed: the minions take the castle.
		result = result(0.45f, 1);
		assertEquals(2, result.castle.getAnimation());
		assertFalse(result.enemies.isEmpty());
		next();
		assertEquals(0, save.scores[1]);
		assertEquals(1, save.unlockFlags[1]);
		assertEquals(0, save.unlockFlags[2]);
	}

	private void pass(int stage, int grade) {
		// unlockStage updates the shown map, so it runs under the holder's lock like a frame.
		synchronized (game.view.getHolder()) {
			WorldScene.unlockStage(host(), stage, grade);
		}
	}

	@Test
	public void regionEndsScrollAndOpenTheNextRegionAndAllGrade3OpensTheBonus() {
		WorldScene map = map();
		SaveData save = SaveData.getInstance();
		// Grade 3 on stages 0 to 2 opens bonus flag 9, while grade 2 on stage 2 does not.
		pass(0, 3);
		pass(1, 3);
		pass(2, 2);
		assertEquals(0, save.unlockFlags[9]);
		pass(2, 3);
		assertEquals(1, save.unlockFlags[9]);
		assertEquals(1, map.towers[9].getUnlockFlag());
		assertEquals(0, save.unlockFlags[3]);
		// Finishing the region scrolls the map to 420, and stage 3 opens once that scroll is done.
		until(() -> map.mapOffset == 420);
		assertEquals(1, map.towers[3].getUnlockFlag());
		assertEquals(1, save.unlockFlags[3]);
		// Dragged to the end already, the map stands where the next region's scroll ends.
		game.drag(800, 300, 0, 300, 400);
		assertEquals(854, map.mapOffset, 0.01);
		for (int stage = 3; stage < 9; stage++) {
			// Flag 10 opens, while flag 11 stays closed with stage 8 at grade 2 only.
			pass(stage, stage == 8 ? 2 : 3);
		}
		assertEquals(1, save.unlockFlags[10]);
		assertEquals(0, save.unlockFlags[11]);
		// Stage 6 opens after the next region's scroll, with the offset still at 854.
		until(() -> save.unlockFlags[6] == 1);
		assertEquals(854, map.mapOffset, 0.01);
		assertEquals(1, map.towers[6].getUnlockFlag());
	}
}
