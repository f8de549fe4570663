/*
 * End-to-end tests of GameActivity through GameHarness. The first follows the start from
 * CountdownScreen into the WheelScene title, reading WheelScene's private fields frame by frame
 * and comparing screen pixels with the centres of loaded bitmaps. The second pauses and resumes
 * the activity the way Android does in the background, then closes it and checks that the loop
 * thread and the music have ended. Both rely on GameHarness advancing game time one 40 ms frame at
 * a time.
 */
package hll.kxyfyh.game.tafang;

import static hll.kxyfyh.game.tafang.Audio.assertMusic;
import static hll.kxyfyh.game.tafang.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameLoop;

import hll.kxyfyh.game.tafang.level.CountdownScreen;
import hll.kxyfyh.game.tafang.level.GameScene;
import hll.kxyfyh.game.tafang.level.WheelScene;

import java.time.Duration;

import org.junit.Test;

public class GameActivityTest extends GameTest {
	/**
	 * Returns the colour of the centre pixel of bitmap id (>> 1 halves width and height), to
	 * compare with the screen pixel where that image is drawn.
	 */
	private int imageCentre(int id) {
		Bitmap image = GameGlobals.loadBitmap(id);
		return image.getPixel(image.getWidth() >> 1, image.getHeight() >> 1);
	}

	@Test
	public void startShowsTheSplashThenTheTitle() throws Exception {
		game.waitMs(500);
		assertEquals(CountdownScreen.class, game.scene().getClass());
		assertEquals("splash", imageCentre(4), game.screen().getPixel(427, 240));
		game.waitMs(3000);
		assertEquals(WheelScene.class, game.scene().getClass());
		WheelScene title = (WheelScene) game.scene();
		float highest = 0;
		// Stops after 40 frames (1.6 s of game time) or once state leaves 0. It keeps the smallest
		// offsetY seen, so a negative result shows the arm began above its rest position.
		for (int i = 0; i < 40 && (int) field(title, "state") == 0; i++) {
			highest = Math.min(highest, (float) field(title, "offsetY"));
			game.frame();
		}
		assertTrue("the arm drops from above", highest < 0);
		assertEquals("and plays its first loop", 1, field(title, "state"));
		assertEquals(0f, (float) field(title, "offsetY"), 0f);
		assertNotEquals("no start button yet", imageCentre(7), game.screen().getPixel(814, 440));
		assertMusic(8, true);
		float angle = (float) field(title, "angle");
		game.waitMs(1500);
		assertEquals("the arm loops, the title waits for a tap", 3, field(title, "state"));
		assertEquals("start button", imageCentre(7), game.screen().getPixel(814, 440));
		// The last argument is a delta of 1, so the angle must have moved by more than 1 during
		// the 1.5 s.
		assertNotEquals("the wheel spins", angle, (float) field(title, "angle"), 1f);
	}

	@Test
	public void pausingHoldsTheLoopAndTheMusicAndDestroyingEndsTheLoop() throws Exception {
		game.waitMs(5000);
		game.tap(814, 440);
		game.waitMs(2000);
		GameScene menu = (GameScene) game.scene();
		assertMusic(5, true);
		game.controller.pause();
		// In the background the surface goes too.
		for (SurfaceHolder.Callback callback : shadowOf(game.view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(game.view.getHolder());
		}
		// A real sleep, because the loop runs on its own thread, outside Robolectric's clock.
		Thread.sleep(300);
		game.idle();
		assertFalse("music paused", Audio.music().isPlaying());
		PointF figure = ((hll.kxyfyh.engine.AnimatedSprite) field(menu, "rightSprite")).getPosition();
		float x = figure.x;
		long frame = GameLoop.lastFrameTime;
		// Both 1000 ms of looper time and 200 ms of real time pass here. An unchanged
		// lastFrameTime shows that the loop ran no frame meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Thread.sleep(200);
		assertEquals("no frame while paused", frame, GameLoop.lastFrameTime);
		assertEquals(x, figure.x, 0f);

		game.controller.resume();
		for (SurfaceHolder.Callback callback : shadowOf(game.view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(game.view.getHolder());
		}
		game.controller.windowFocusChanged(true);
		game.waitMs(400);
		// After 400 ms (10 frames) the figure must have moved right, but by no more than 40, so it
		// went on from x instead of jumping ahead.
		assertTrue("goes on from where it stood: " + (figure.x - x), figure.x > x && figure.x <= x + 40);
		assertMusic(5, true);

		Thread loop = (Thread) field(game.view, "gameThread");
		assertTrue(loop.isAlive());
		MediaPlayer music = Audio.music();
		game.close();
		// Set to null so that GameTest's endGame does not close the game a second time.
		game = null;
		assertFalse("loop thread ended", loop.isAlive());
		assertFalse("music stopped", music.isPlaying());
	}
}
