/*
 * Checks the main menu and the audio around it. Five buttons are centred along y 240, and the
 * music and sound toggles are kept in the "data" preferences across a restart. It also covers the
 * about dialog, the quit panel, and which track plays for each scene, using the Audio test
 * helpers. On-screen checks compare one pixel of a button bitmap with the rendered frame.
 */
package hll.kxyfyh.game.tafang.level;

import static hll.kxyfyh.game.tafang.Audio.assertMusic;
import static hll.kxyfyh.game.tafang.GameHarness.field;
import static hll.kxyfyh.game.tafang.Audio.music;
import static hll.kxyfyh.game.tafang.Audio.soundsLoaded;
import static hll.kxyfyh.game.tafang.Audio.soundsPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.game.tafang.GameHarness;
import hll.kxyfyh.game.tafang.GameTest;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MenuTest extends GameTest {
	/**
	 * These are the x centres of the five menu buttons, left to right, matching items 0 to 4.
	 */
	private static final int[] BUTTON_X = { 267, 347, 427, 507, 587 };

	/** Enters the main menu the way the title's start button does, and waits out the fade. */
	private GameScene menu() {
		GameScene menu;
		synchronized (game.view.getHolder()) {
			menu = GameScene.getInstance(game.view);
			game.view.setScene(menu);
		}
		// 800 ms covers the scene's fade, so the menu takes input afterwards.
		game.waitMs(800);
		return menu;
	}

	private void enter(com.valritia.tool.GameScene scene) {
		synchronized (game.view.getHolder()) {
			game.view.setScene(scene);
		}
		game.waitMs(800);
	}

	/** The screen shows image id centred on (x, y): compared 25 px below the centre. */
	private boolean showsImage(int id, int x, int y) throws Exception {
		Bitmap image = GameGlobals.loadBitmap(id);
		// The bitmap's centre pixel, moved 25 px down, is compared with the screen pixel 25 px
		// below (x, y).
		return image.getPixel(image.getWidth() >> 1, (image.getHeight() >> 1) + 25)
				== game.screen().getPixel(x, y + 25);
	}

	private void assertStored(String key, boolean value) throws InterruptedException {
		// Polls up to 200 × 10 ms = 2 s; the default !value makes a missing key count as not yet
		// stored.
		for (int i = 0; i < 200 && game.activity.getSharedPreferences("data", 0).getBoolean(key, !value) != value; i++) {
			Thread.sleep(10);
		}
		assertEquals(key, value, game.activity.getSharedPreferences("data", 0).getBoolean(key, !value));
	}

	private float firstLayerX(GameScene menu) {
		// Reads the scene's private children by reflection and returns the x of the first
		// BackgroundLayer, failing if there is none.
		for (Object node : (Iterable<?>) field(menu, "children")) {
			if (node instanceof BackgroundLayer) {
				return ((BackgroundLayer) node).x;
			}
		}
		throw new AssertionError("no background layer");
	}

	@Test
	public void theStartButtonOpensTheMainMenu() throws Exception {
		// The title runs 5000 ms before the start button at (814, 440) is tapped.
		game.waitMs(5000);
		game.tap(814, 440);
		game.waitMs(800);
		GameScene menu = (GameScene) game.scene();
		assertMusic(5, true);
		// The menu's state goes 0, then 1 about 1200 ms later, then 2 once the figures settle.
		assertEquals("the intro figure plays", 0, menu.state);
		float layerX = firstLayerX(menu);
		int[] images = { 5, 12, 15, 19, 8 };
		for (int i = 0; i < 5; i++) {
			assertEquals(images[i], menu.items[i].imageA);
			assertTrue("button " + i, showsImage(images[i], BUTTON_X[i], 240));
		}
		game.waitMs(1200);
		assertEquals("the second figure bounces", 1, menu.state);
		game.waitMs(3000);
		assertEquals(2, menu.state);
		assertEquals(427f, menu.rightSprite.getPosition().x, 0f);
		assertTrue("the first walks off", menu.leftSprite.getPosition().x < 150f);
		assertTrue("the background scrolls", firstLayerX(menu) < layerX);
	}

	@Test
	public void theMusicButtonSwitchesMusicAndTheNextStartKeepsIt() throws Exception {
		GameScene menu = menu();
		assertMusic(5, true);
		game.tap(347, 240);
		assertFalse(GameGlobals.musicOn);
		assertEquals(13, menu.items[1].imageA);
		assertMusic(5, false);
		assertStored("music", false);
		game.tap(347, 240);
		assertEquals(12, menu.items[1].imageA);
		assertMusic(5, true);
		assertStored("music", true);
		game.tap(347, 240);
		assertStored("music", false);

		game.close();
		// The new harness reads the preferences again, so music stays off and its button keeps
		// image 13.
		game = new GameHarness();
		assertFalse(GameGlobals.musicOn);
		menu = menu();
		assertEquals(13, menu.items[1].imageA);
		assertFalse(music().isPlaying());
	}

	@Test
	public void theSoundButtonSwitchesSoundsAndTheNextStartKeepsIt() throws Exception {
		GameScene menu = menu();
		int played = soundsPlayed();
		game.tap(427, 240);
		assertFalse(GameGlobals.soundOn);
		assertEquals(14, menu.items[2].imageA);
		// Turning sound off plays no click, and turning it back on plays exactly one.
		assertEquals("no click once off", played, soundsPlayed());
		assertStored("sound", false);
		game.tap(427, 240);
		assertEquals(15, menu.items[2].imageA);
		assertEquals("a click once on", played + 1, soundsPlayed());
		assertStored("sound", true);
		game.tap(427, 240);
		assertStored("sound", false);

		game.close();
		game = new GameHarness();
		assertFalse(GameGlobals.soundOn);
		assertEquals(14, menu().items[2].imageA);
	}

	@Test
	public void theAboutButtonShowsTheAboutText() throws Exception {
		menu();
		game.tap(507, 240);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertTrue(shadowOf(about).getMessage().toString().contains("Developer"));
		// The positive button closes the dialog once the main looper has run.
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void quitAsksFirstAndYesEndsTheActivity() throws Exception {
		GameScene menu = menu();
		game.waitMs(4000);
		game.tap(587, 240);
		game.waitMs(300);
		assertTrue(menu.quitPanelShown);
		assertTrue("yes", showsImage(17, 347, 240));
		assertTrue("no", showsImage(18, 507, 240));
		assertFalse("the buttons hide", showsImage(8, 587, 240));
		game.tap(507, 240);
		game.waitMs(400);
		assertFalse(menu.quitPanelShown);
		assertTrue("the buttons come back", showsImage(8, 587, 240));

		// The back key opens the quit panel and a second closes it, without finishing the
		// activity; a third opens it again for the yes tap.
		game.key(4);
		game.waitMs(300);
		assertTrue(menu.quitPanelShown);
		assertFalse("the back key alone does not end the game", game.activity.isFinishing());
		game.key(4);
		game.waitMs(400);
		assertFalse("a second back key closes the panel", menu.quitPanelShown);
		game.key(4);
		game.waitMs(300);
		assertTrue(showsImage(17, 347, 240));
		game.tap(347, 240);
		game.waitMs(1000);
		// Yes goes to StartScene, and the activity is finishing once pending tasks have run.
		assertEquals(StartScene.class, game.scene().getClass());
		game.idle();
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void eachSceneMusicAndSoundsFollowTheToggles() throws Exception {
		// A battle's track 0 as the first music of a run plays, and so does a track once stopped.
		GameGlobals.playMusic(0);
		assertMusic(0, true);
		GameGlobals.stopMusic();
		GameGlobals.playMusic(0);
		assertMusic(0, true);
		// After 4000 ms track 8 is playing with only sound 6 loaded; that player is kept to check
		// that entering the menu ends it.
		game.waitMs(4000);
		assertMusic(8, true);
		assertEquals(Collections.singleton(6), soundsLoaded().keySet());
		MediaPlayer titleMusic = music();
		GameScene menu = menu();
		assertMusic(5, true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(titleMusic).getState());
		int played = soundsPlayed();
		game.tap(347, 240);
		assertEquals("the click", played + 1, soundsPlayed());
		assertMusic(5, false);

		// Entering WheelScene with music off keeps it off, and enabling music then starts track 8.
		enter(WheelScene.getInstance(game.view));
		assertMusic(5, false);
		// the pause menu's music item makes this call
		GameGlobals.setMusicEnabled(true);
		game.waitMs(400);
		assertMusic(8, true);
	}
}
