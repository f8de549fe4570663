/*
 * Switches scenes with a three-state fade on top of the game loop. The outgoing scene fades to
 * black, then the incoming one is entered and fades in, and after that it alone is updated, drawn
 * and given input. Key and touch events from the UI thread are wrapped in tasks and queued on the
 * GameLoop, which calls update and render. The surface and lifecycle callbacks pause or resume
 * that loop and the music.
 */
package com.valritia.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public abstract class SceneView extends BaseGameView {
	protected GameScene       scene;
	protected GameScene       previousScene;
	private GameLoop        gameThread;
	// 0: idle, 1: previous scene fades to black, 2: current scene fades in
	private byte            state;
	/**
	 * Alpha of the black overlay, from 0 to 255. It rises in state 1 and falls in state 2.
	 */
	private float           fadeAlpha;
	protected PaintFlagsDrawFilter drawFilter;

	public SceneView(KxyActivity activity) {
		super(activity);
		drawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		init();
	}

	/**
	 * Entering state 2 pauses the outgoing scene and enters the incoming one. Other states only
	 * store the value.
	 */
	private final void setState(byte s) {
		// When setScene has no previous scene, entering state 2 only enters the new scene, because
		// nothing needs pausing.
		state = s;

		switch (state) {
			case 2:
				if (previousScene != null) {
					previousScene.onPause();
				}

				scene.onEnter();
				break;

			default:
				break;
		}
	}

	private void enqueue(Runnable t) {
		gameThread.queueTask(t);
	}

	@Override
	protected final void update(long delta) {
		switch (state) {
			case 0:
				if (scene != null) scene.update(delta);

				break;

			case 1:
				// setScene resets alpha to 0, so the first fading frame just sets it to 1 and
				// ignores delta.
				if (fadeAlpha == 0f) {
					fadeAlpha = 1f;
				} else {
					// At 0.85 per delta unit, going from 1 to 255 takes a total delta of about
					// 299, which is 19 frames at delta 16. The old scene keeps updating until
					// then.
					fadeAlpha += delta * 0.85f;

					if (fadeAlpha >= 255f) {
						fadeAlpha = 255f;
						setState((byte) 2);
					} else {
						previousScene.update(delta);
					}
				}

				break;

			case 2:
				// Neither scene is updated while fading in. The new scene starts updating only
				// once state returns to 0.
				fadeAlpha -= delta * 0.85f;

				if (fadeAlpha <= 0f) {
					fadeAlpha = 0f;
					state       = 0;
					// The old scene is gone once the new one is in, so pause() no longer reruns
					// its entering work (WheelScene's music would start under the main menu's).
					previousScene = null;
				}

				break;
		}
	}

	@Override
	protected final void render(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.setDrawFilter(GameGlobals.drawFilter);

		if (scene != null) {
			switch (state) {
				case 0:
					scene.draw(canvas);

					break;

				case 2: {
					canvas.save();
					scene.draw(canvas);

					Paint darkPaint = new Paint();
					darkPaint.setColor(Color.BLACK);
					// The alpha is fadeAlpha truncated to an int, so 255 is fully black and 0
					// leaves the scene unchanged.
					darkPaint.setAlpha((int) fadeAlpha);
					canvas.drawPaint(darkPaint);
					canvas.restore();
				}

				break;

				case 1: {
					canvas.save();
					previousScene.draw(canvas);

					Paint darkPaint = new Paint();
					darkPaint.setColor(Color.BLACK);
					darkPaint.setAlpha((int) fadeAlpha);
					canvas.drawPaint(darkPaint);
					canvas.restore();
				}

				break;
			}
		}
	}

	/**
	 * If a scene is already showing, a fade-out from it begins. The first scene jumps to state 2
	 * at full black, so it is entered right away and fades in.
	 */
	@Override
	public final void setScene(GameScene scene) {
		previousScene = this.scene;
		this.scene      = scene;

		if (previousScene != null) {
			setState((byte) 1);
			fadeAlpha = 0f;
		} else {
			setState((byte) 2);
			fadeAlpha = 255f;
		}
	}

	/**
	 * Input is dropped during either fade. Only state 0 passes it to the scene, and the same rule
	 * applies to onTouch.
	 */
	public final void onKey(hll.kxyfyh.engine.Point e) {
		if ((scene != null) && (state == 0)) {
			scene.onTap(e);
		}
	}

	protected final void onTouch(hll.kxyfyh.engine.Touch e) {
		if ((scene != null) && (state == 0)) {
			scene.onTouch(e);
		}
	}

	/**
	 * This runs from the constructor, so an override runs before the subclass's own field
	 * initialisers. The loop thread starts here, and surfaceCreated resumes it later.
	 */
	protected void init() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		gameThread = new GameLoop(this, holder);
		gameThread.start();
		state = 0;
	}

	public final void quit() {
		gameThread.quit();
		GameGlobals.stopMusic();
	}

	/**
	 * Stops the loop and the music, then calls onResume on both held scenes, including one that is
	 * still fading out.
	 */
	public final void pause() {
		gameThread.pause();
		GameGlobals.pauseMusic();

		if (previousScene != null) {
			previousScene.onResume();
		}

		if (scene != null) {
			scene.onResume();
		}
	}

	public final void restart() {
		gameThread.resumeLoop();
	}

	/**
	 * Packs the action and key code into a Point for the loop thread. Returning false also leaves
	 * the key to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        hll.kxyfyh.engine.Point key = new hll.kxyfyh.engine.Point(keyEvent.getAction(), keyCode);
		enqueue(new KeyEventTask(this,key));

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
        hll.kxyfyh.engine.Touch touch = new hll.kxyfyh.engine.Touch(motionEvent.getAction(),motionEvent.getX(),motionEvent.getY());
		enqueue(new TouchEventTask(this,touch));

		// Returning true claims the gesture, so the later move and up events keep arriving here.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (gameThread != null) {
			gameThread.requestFrame();
		}

		gameThread.resumeLoop();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		gameThread.pause();

		if (scene != null) {
			scene.onResume();
		}
		// The title and the main menu start their music again in that call, so it is held here
		// until focus comes back, as KxyActivity.onPause holds it after pause().
		GameGlobals.pauseMusic();
	}
}
