/*
 * Drives GameActivity under Robolectric so that tests control time. The constructor builds the
 * activity, takes the view's GameLoop thread and reports a created 854x480 surface. frame() then
 * moves the main looper's clock 40 ms and blocks until GameLoop.lastFrameTime equals the new clock
 * value. Touch, key, tap, hold and drag all end in frame(), so each input is followed by exactly
 * one frame. A default handler stores failures from the loop thread in loopFailure, and the next
 * check rethrows them on the test thread. close() resets the listed statics for the next activity.
 */
package hll.kxyfyh.game.tafang;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.valritia.tool.GameLoop;
import com.valritia.tool.GameScene;
import com.valritia.tool.SceneView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as Android would do it: builds GameActivity, reports the surface, delivers
 * touches and keys, advances the clock one frame at a time while the game's own GameLoop thread
 * runs each frame, and idles the main looper so posted work runs.
 */
public final class GameHarness {
	/**
	 * Game time per frame(). waitMs runs whole frames of this length.
	 */
	public static final int FRAME_MS = 40;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final SceneView view;
	private final GameLoop loop;
	/**
	 * Volatile because the uncaught-exception handler writes it from another thread. Static
	 * because that handler is global to the JVM.
	 */
	private static volatile Throwable loopFailure;

	/** Singletons that a new activity must not inherit from the one before it in this JVM. */
	private static final String[][] SINGLETONS = {
			{ "hll.kxyfyh.game.tafang.level.MenuScene", "instance" },
			{ "hll.kxyfyh.game.tafang.level.WorldScene", "instance" },
			{ "hll.kxyfyh.game.tafang.level.ResultScene", "singleton" },
			{ "hll.kxyfyh.game.tafang.level.GameScene", "instance" },
			{ "hll.kxyfyh.game.tafang.level.WheelScene", "instance" },
			{ "hll.kxyfyh.game.tafang.level.BattleScreen", "instance" },
			{ "hll.kxyfyh.game.tafang.battle.SaveData", "instance" },
			{ "hll.kxyfyh.game.tafang.battle.TutorialSlides", "instance" },
			{ "hll.kxyfyh.game.tafang.battle.BattleScreen", "instance" },
			{ "com.valritia.tool.GameScene", "current" },
			{ "com.valritia.tool.ScreenMetrics", "instance" },
			{ "com.valritia.tool.GameGlobals", "soundPlayer" },
			{ "com.valritia.tool.GameGlobals", "musicPlayer" },
	};

	/**
	 * Nulls every listed static by reflection, then turns music and sound back on. A missing class
	 * or field fails with an AssertionError.
	 */
	public static void resetSingletons() {
		try {
			for (String[] s : SINGLETONS) {
				java.lang.reflect.Field field = Class.forName(s[0]).getDeclaredField(s[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
			com.valritia.tool.GameGlobals.musicOn = true;
			com.valritia.tool.GameGlobals.soundOn = true;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends the activity, and with it the game loop thread. */
	public void close() {
		controller.pause().stop().destroy();
		// Reset here, not on start: setting a static loads its class, and a class loaded before
		// GameGlobals.init scales its statics by 0 (TutorialSlides' steps, ResultScene's bridge).
		resetSingletons();
	}

	public GameHarness() {
		// Ten minutes a track: each time a looping track ends, Robolectric's MediaPlayer schedules
		// its next end twice, so a short track (500 ms) floods the main looper after ~25 s of music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// A call in a wrong state puts the player in its error state, as a device does, instead of
		// running on (start() before the file is set would throw inside Robolectric).
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
		loopFailure = null;
		// Catches exceptions from any thread, including the game loop, so checkLoop can fail the
		// test with them.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> loopFailure = e);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		view = activity.getScene();
		loop = (GameLoop) field(view, "gameThread");
		// Frames are paced by frame(), one each, so the loop need not sleep between them.
		GameLoop.frameDelayMs = 0;
		// Queued before the surface callbacks, so the first frame the loop runs clears its
		// request, as every frame() does.
		endFrameRequest();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
			callback.surfaceChanged(view.getHolder(), 0, 854, 480);
		}
		idle();
	}

	/** Runs frames until ms of game time have passed. */
	public void waitMs(long ms) {
		// Rounds up to whole frames: waitMs(100) runs frames at t = 0, 40 and 80, which is three
		// frames or 120 ms.
		for (long t = 0; t < ms; t += FRAME_MS) {
			frame();
		}
	}

	/** Advances the clock one frame and waits until the game loop has run it. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		// The clock after it has advanced. The wait below ends once the loop's lastFrameTime
		// reaches this value.
		long now = SystemClock.uptimeMillis();
		endFrameRequest();
		loop.requestFrame();
		// Waits at most 5 s of real time. On timeout it goes on without failing, and checkLoop
		// still reports a crash of the loop thread.
		long deadline = System.currentTimeMillis() + 5000;
		while (GameLoop.lastFrameTime != now && System.currentTimeMillis() < deadline) {
			checkLoop();
			Thread.yield();
		}
		checkLoop();
		// Runs the main-looper work queued while the frame ran, and checks the loop again.
		idle();
	}

	/**
	 * Queues a task that clears the loop's frame request when its next frame begins, so each
	 * requestFrame() runs exactly one frame (one update with the delta the clock gives).
	 */
	private void endFrameRequest() {
		loop.queueTask(() -> {
			try {
				java.lang.reflect.Field requested = GameLoop.class.getDeclaredField("frameRequested");
				requested.setAccessible(true);
				requested.setBoolean(loop, false);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Field of o (or of class o, when static) by name, from o's class or a superclass. */
	public static Object field(Object o, String name) {
		// A Class argument selects static fields: the lookup starts at that class and reads with a
		// null target.
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		for (; c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				// The field is not declared at this level, so the search moves to the superclass.
				// It fails only once it has passed the top of the hierarchy.
				continue;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		checkLoop();
	}

	/**
	 * Called between waits, so that a failure of the loop thread surfaces in the test that caused
	 * it, with the original as its cause.
	 */
	private static void checkLoop() {
		if (loopFailure != null) {
			throw new AssertionError("game loop thread failed", loopFailure);
		}
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are both the current clock, and metaState is 0.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void hold(float x, float y, long ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(ms);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses at (x1, y1), holds 400 ms, moves to (x2, y2) over ms and lets go there. */
	public void drag(float x1, float y1, float x2, float y2, long ms) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		waitMs(400);
		// Makes at least one move. A 100 ms drag gives 2 steps, to the midpoint and then to (x2,
		// y2). 0 ms gives one step straight to the end.
		int steps = (int) Math.max(1, ms / FRAME_MS);
		for (int i = 1; i <= steps; i++) {
			// Each move is a touch and so also a frame. The last step lands exactly on (x2, y2)
			// before the up.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void key(int keyCode) {
		// Down and up each get their own frame, so the key is seen across two updates.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	/** The scene the view shows now. */
	public GameScene scene() {
		return (GameScene) field(view, "scene");
	}

	/** Renders the current screen the way the game loop draws it. */
	public Bitmap screen() throws Exception {
		// The same design size as the surface reported in the constructor.
		Bitmap bitmap = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		Method render = SceneView.class.getDeclaredMethod("render", Canvas.class);
		render.setAccessible(true);
		// Holds the holder lock, which the game loop updates under, so the scene does not change
		// during the render.
		synchronized (view.getHolder()) {
			render.invoke(view, new Canvas(bitmap));
		}
		return bitmap;
	}

	public void shot(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// For lossless PNG the quality value of 100 has no effect.
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
