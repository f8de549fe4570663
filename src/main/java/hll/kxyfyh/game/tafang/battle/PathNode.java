package hll.kxyfyh.game.tafang.battle;

/**
 * Plain holder for a frame and its coordinates.
 */
public final class PathNode {
	 int frame;
	 float x, y;

	 public PathNode(int frame, float x, float y) {
	    this.frame = frame;
	    this.x = x;
	    this.y = y;
	 }
}
