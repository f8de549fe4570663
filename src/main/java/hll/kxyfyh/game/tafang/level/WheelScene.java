/*
 * Singleton title scene with a staged intro. Update adds elapsed time into 100 ms frame steps and
 * a rotation angle. State 0 drops the arm from above with growing speed, and state 1 plays its
 * animation once. State 2 switches the arm to a looping animation and shows the radial wheel item.
 * State 3 is idle and lets touches through. Draw renders the base scene, a rotating pivot bitmap,
 * six spoke animations driven by static tables, and then the arm. onResume restarts from state 0,
 * and onPause releases assets.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;
import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.Scene;

import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Sprite;
import hll.kxyfyh.engine.Touch;
import hll.kxyfyh.game.tafang.battle.RadialItem;

public final class WheelScene extends Scene {
	private static WheelScene instance = null;

	private PointF pivot;
	private float offsetY;
	/**
	 * Row i is spoke i's frame sequence, indexed by frame modulo its length. Rows of different
	 * lengths drift in and out of step, and row 5 holds on frame 7.
	 */
	private static final int[][] spokeFrames = { { 0 }, { 1 }, { 2 }, { 3 },
			{ 4 }, { 5, 5, 6, 6, 7, 7, 7, 7, 7, 6, 6 }, };
	/**
	 * Per-step offsets passed to drawFrame with each spoke's frame; e.g. at frame 5, row 1 gives
	 * -2 and row 2 gives 2.
	 */
	private static final int[][] spokeOffsets = {
			{ 0 },
			{ 0, 0, -1, -1, -2, -2, -3, -3, -4, -4, -3, -3, -2, -2, -1, -1 },
			{ 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2,
					1, 1 },
			{ 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 2, 2, 1, 1 },
			{ 0, 0, -1, -1, -2, -2, -3, -3, -4, -4, -3, -3, -2, -2, -1, -1 },
			{ 0, }, };

	/**
	 * Frame counter of the spoke animations
	 */
	private int frame;
	/**
	 * Milliseconds gathered toward the next frame; a frame passes every 100 ms
	 */
	private int tick;
	/**
	 * Advances one degree per 36 ms and wraps at 360; e.g. 72 ms adds 2 degrees, so a full turn
	 * takes 12.96 s.
	 */
	private float angle;

	RadialItem wheel;

	private AnimatedSprite arm;
	private AnimPlayer sprites;

	private PointF center;

	private WheelScene(GameHost host) {
		super(host, 10);
	}

	public static synchronized WheelScene getInstance(GameHost host) {
		if (instance == null) {
			instance = new WheelScene(host);
			instance.onLoad();
		}
		return instance;
	}

	/** Current state of the scene. */
	private int state;

	/**
	 * State 0 puts the arm 210 scaled units above the top. State 2 starts the looping arm
	 * animation and expands and adds the wheel. States 1 and 3 only record the value.
	 */
	private void setState(int newState) {
		this.state = newState;
		switch (newState) {
		case 0:
			this.offsetY = GameGlobals.scaleHeight(-210.0f);
			break;

		case 2:
			this.arm.setAnimation(1);
			this.arm.setLoopCount(-1);
			this.wheel.expand();
			add(this.wheel);
			break;

		default:
			break;

		}
	}

	@Override
	public final void update(long msElapsed) {
		super.update(msElapsed);
		this.tick += msElapsed;
		this.angle += msElapsed / 36f;
		this.angle %= 360f;

		// The loop handles long frames: 250 ms of gathered time advances two steps and keeps 50.
		// The test is strict, so exactly 100 ms waits for more.
		while (tick > 100) {
			tick -= 100;
			++frame;
		}

		switch (state) {
		case 0:
			// Speed grows with the square of the frame time under long integer division; e.g. 30
			// ms moves scaleHeight(60), while 3 ms gives 9/15 = 0 and no movement.
			this.offsetY += GameGlobals
					.scaleHeight(msElapsed * msElapsed / 15L);
			// Once the arm lands, its own position is set, because every state after 0 draws the
			// arm there.
			if (this.offsetY > 0f) {
				this.offsetY = 0f;
				this.arm.setPosition(GameGlobals.centerX, this.offsetY);
				setState(1);
			}
			break;

		case 1:
			arm.update(msElapsed);
			if (arm.isFinished())
				setState(2);
			break;

		case 2:
			arm.update(msElapsed);
			// State 2 lasts a single update before moving to 3.
			setState(3);
			break;

		case 3:
			arm.update(msElapsed);
			break;

		default:
			break;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);

		// Pivot
		canvas.save();
		Bitmap pivotBitmap = GameGlobals.loadBitmap(48);
		canvas.translate(this.pivot.x, this.pivot.y);
		// Rotates about the bitmap's center, with the shift halving each side.
		canvas.rotate(this.angle, pivotBitmap.getWidth() >> 1,
				pivotBitmap.getHeight() >> 1);
		canvas.drawBitmap(pivotBitmap, 0, 0, GameGlobals.paint);
		canvas.restore();

		// Wheel
		canvas.save();
		canvas.translate(this.center.x, this.center.y);
		this.sprites.drawFrame(canvas, 0,
				spokeOffsets[1][frame % spokeOffsets[1].length], 0,
				spokeFrames[1][frame % spokeFrames[1].length]);
		this.sprites.drawFrame(canvas, 0,
				spokeOffsets[2][frame % spokeOffsets[2].length], 0,
				spokeFrames[2][frame % spokeFrames[2].length]);
		this.sprites.drawFrame(canvas, 0,
				spokeOffsets[0][frame % spokeOffsets[0].length], 0,
				spokeFrames[0][frame % spokeFrames[0].length]);

		this.sprites.drawFrame(canvas, 0,
				spokeOffsets[5][frame % spokeOffsets[5].length], 0,
				spokeFrames[5][frame % spokeFrames[5].length]);
		this.sprites.drawFrame(canvas, 0,
				spokeOffsets[3][frame % spokeOffsets[3].length], 0,
				spokeFrames[3][frame % spokeFrames[3].length]);
		this.sprites.drawFrame(canvas, 0,
				spokeOffsets[4][frame % spokeOffsets[4].length], 0,
				spokeFrames[4][frame % spokeFrames[4].length]);
		canvas.restore();

		switch (this.state) {
		case 0:
			// During the drop the arm is drawn at offsetY, because its own position is set only on
			// landing.
			this.arm.draw(canvas, GameGlobals.centerX, this.offsetY);
			break;

		default:
			this.arm.draw(canvas);
			break;
		}
	}

	@Override
	public final void onTouch(Touch touch) {
		switch (state) {
		case 3:
			// Touches reach the base scene, and so the wheel, only in state 3; earlier touches are
			// dropped. The fall-through into default only breaks.
			super.onTouch(touch);
		default:
			break;
		}
	}

	@Override
	protected final void onLoad() {
		sprites = new AnimPlayer(20);
		arm = new AnimatedSprite(8);
		arm.setLoopCount(1);

		center = new PointF(GameGlobals.toScreenX(412f), GameGlobals
				.toScreenY(320f));
		pivot = new PointF(GameGlobals.centerX
				- GameGlobals.scaleWidth(252f), -GameGlobals.scaleHeight(340f));

		Sprite sprite = new Sprite(50, GameGlobals.centerX,
				GameGlobals.centerY);
		add(sprite);

		// Wheel
		wheel = new RadialItem(0, 7, 16, new PointF(GameGlobals.screenWidth
				+ GameGlobals.scaleWidth(40f), GameGlobals.screenHeight
				- GameGlobals.scaleHeight(40f)), 180f, GameGlobals
				.scaleWidth(80f), GameGlobals.scaleWidth(40f));
		this.wheel.setListener(new WheelEventListener(this));

		// A zero-length step with state and offsetY still 0, so offsetY stays 0 and the state is
		// unchanged.
		update(0L);
	}

	@Override
	public final void onResume() {
		GameGlobals.recycleSounds();
		GameGlobals.loadSound(6);
		GameGlobals.playMusic(8);

		this.sprites.load();
		this.arm.load();
		// Reset and a single loop let state 1 wait again for the one-shot animation to finish.
		this.arm.reset();
		this.arm.setLoopCount(1);
		// Pivot
		GameGlobals.loadBitmap(48);
		GameGlobals.loadBitmap(50);
		this.wheel.expand();
		this.wheel.refreshBitmap();
		// Every resume restarts the drop; state 2 then adds the wheel again after onPause killed
		// it.
		setState(0);
	}

	@Override
	public final void onPause() {
		this.sprites.unload();
		this.arm.unload();
		GameGlobals.recycleBitmap(48);
		GameGlobals.recycleBitmap(50);
		GameGlobals.recycleBitmap(7);

		GameGlobals.stopMusic();
		wheel.kill();
		// Requests garbage collection after the bitmaps are released; the runtime may ignore it.
		System.gc();
	}
}
