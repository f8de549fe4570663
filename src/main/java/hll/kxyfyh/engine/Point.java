package hll.kxyfyh.engine;

/**
 * A key event; y holds the key code. The action is not kept: only key-down events are made.
 */
public class Point {
	public int y;

	public Point(int action, int keyCode) {
		this.y = keyCode;
	}
}
