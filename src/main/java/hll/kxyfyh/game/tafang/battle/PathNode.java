package hll.kxyfyh.game.tafang.battle;

/**
 * Plain holder for a node kind and its coordinates.
 */
public final class PathNode {
	 int kind;
	 float x, y;

	 public PathNode(int kind, float x, float y) {
	    this.kind = kind;
	    this.x = x;
	    this.y = y;
	 }
}
