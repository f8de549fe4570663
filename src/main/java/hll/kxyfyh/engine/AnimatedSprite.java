/*
 * Runs an AnimPlayer on a time basis as a scene node: update(ms) turns elapsed milliseconds into
 * frame steps, and draw passes the stored position and flip on.
 */
package hll.kxyfyh.engine;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.AnimPlayer;

/**
 * An AnimPlayer node drawn at its position. update(ms) steps the animation once per 100 ms of
 * elapsed time; the remainder carries over.
 */
public class AnimatedSprite extends AnimPlayer {
	protected PointF position;
	/**
	 * The flip passed to drawFrame: 2 mirrors horizontally, 1 vertically.
	 */
	protected int flip;
	/**
	 * Milliseconds per step. It starts at 100 and each speedUp halves it with integer division, so
	 * two calls give 25.
	 */
	private int stepMs;
	private long elapsed;

	public AnimatedSprite(int sheetId) {
		super(sheetId);
		position = new PointF();
		stepMs = 100;
	}

	public final PointF getPosition() {
		return position;
	}

	public final void setPosition(float x, float y) {
		position.set(x, y);
	}

	/**
	 * Sets the flip used when drawing.
	 */
	public final void setFlip(int flip) {
		this.flip = flip;
	}

	/**
	 * Restarts animation n from its first frame and plays it once; it then stays on its last
	 * frame.
	 */
	public final void playAnimation(int n) {
		setAnimation(n);
		setFrame(0);
		setLoopCount(1);
	}

	/**
	 * Steps the animation twice as often.
	 */
	public final void speedUp() {
		stepMs /= 2;
	}

	@Override
	public void update(long ms) {
		// The test is strict: with 100 ms frames, the first call leaves exactly 100 ms waiting,
		// and the first step comes on the second call.
		for (elapsed += ms; elapsed > stepMs; elapsed -= stepMs) {
			update();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		draw(canvas, position.x, position.y, flip);
	}
}
