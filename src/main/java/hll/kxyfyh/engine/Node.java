/*
 * Base of the scene graph: each node has a depth, a dead flag and no-op hooks that Group calls for
 * update, draw, touch, tap, adding and removal. Since the constructor calls init() first, a value
 * set there survives only if no field initialiser of the subclass assigns the same field.
 */
package hll.kxyfyh.engine;

import android.graphics.Canvas;

/**
 * 场景节点. A node lives in a Group until it is killed; the group drops it on its next update.
 */
public class Node {
	/**
	 * Groups draw their children in ascending depth, so a higher depth is drawn on top.
	 */
	protected float depth;
	protected boolean dead;

	/**
	 * Runs init() before any subclass constructor body or field initialiser.
	 */
	public Node() {
		init();
	}

	/**
	 * Constructor hook. Subclasses that override it must call super.init() first.
	 */
	protected void init() {
	}

	public void update(long ms) {
	}

	public void draw(Canvas canvas) {
	}

	public void onTouch(Touch touch) {
	}

	public void onTap(Point key) {
	}

	/**
	 * Marks the node dead; its group removes it on the next update. Group.add revives it.
	 */
	public void kill() {
		dead = true;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	/**
	 * Called when a group takes the node into its children.
	 */
	public void onAdded() {
	}

	/**
	 * Called when a group drops the node.
	 */
	protected void onRemoved() {
	}
}
