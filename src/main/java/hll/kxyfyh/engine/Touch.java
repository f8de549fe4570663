/*
 * A mutable touch passed down the node tree. Its coordinates are public so a parent can shift them
 * for its children, and the active flag lets a handler end delivery.
 */
package hll.kxyfyh.engine;

/**
 * One touch event. A node that handles it deactivates it, so nodes below do not see it.
 */
public class Touch {
	/**
	 * The MotionEvent action: ACTION_DOWN, ACTION_UP or ACTION_MOVE.
	 */
	public int action;
	public float x;
	public float y;
	private boolean active;

	public Touch(int action, float x, float y) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.active = true;
	}

	/**
	 * r2 is compared with the squared distance as given, so pass a squared radius.
	 */
	public final boolean isHit(float cx, float cy, float r2) {
		float dx = x - cx;
		float dy = y - cy;
		// Example: a touch at (3, 4) against centre (0, 0) hits only when r2 exceeds 25; a radius
		// of 6 means r2 36.
		return dx * dx + dy * dy < r2;
	}

	public final void deactivate() {
		active = false;
	}

	public final boolean isActive() {
		return active;
	}
}
