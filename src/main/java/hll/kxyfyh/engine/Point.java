/*
 * Carries a key code to Node.onTap; Group hands it to every living child.
 */
package hll.kxyfyh.engine;

/**
 * A key event and its key code. The action is not kept: only key-down events are made.
 */
public class Point {
	public int keyCode;

	public Point(int action, int keyCode) {
		this.keyCode = keyCode;
	}
}
