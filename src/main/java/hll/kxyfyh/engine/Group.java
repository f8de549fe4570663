/*
 * Holds child nodes and passes update, draw, touch and tap on to them. Adding and removing are
 * both deferred: add() queues a node until flushAdds, which update runs first, and kill() only
 * marks a node until update sweeps it out and calls onRemoved. Both update and draw re-sort by
 * depth.
 */
package hll.kxyfyh.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * 节点组. Added nodes wait in a pending list until flushAdds() or the next update.
 */
public class Group extends Node {
	private ArrayList<Node> children;
	private ArrayList<Node> pending;

	public Group() {
	}

	public Group(int capacity) {
		// The list already exists here, because the Node constructor ran init() before this body.
		children.ensureCapacity(capacity);
	}

	/**
	 * The lists are made here, not in field initialisers, because subclasses add children from
	 * their own init(), which runs before any field initialiser.
	 */
	@Override
	protected void init() {
		super.init();
		children = new ArrayList<Node>();
		pending = new ArrayList<Node>();
	}

	/**
	 * Revives a killed node at once; it joins the children on the next flushAdds().
	 */
	public void add(Node node) {
		// Clearing dead now matters for a child that is killed and re-added before the next
		// update: flushAdds finds it still among the children, skips the duplicate, and it stays
		// alive.
		node.dead = false;
		pending.add(node);
	}

	/**
	 * A node that is still a child is not added twice, but it gets onAdded again.
	 */
	public void flushAdds() {
		for (int i = 0; i < pending.size(); i++) {
			Node node = pending.get(i);
			if (!children.contains(node)) {
				children.add(node);
			}
			node.onAdded();
		}
		// The loop rereads size(), so nodes that onAdded callbacks add are taken in during this
		// same pass, before the clear.
		pending.clear();
	}

	/**
	 * Removes every child now, each with onRemoved. Pending adds stay pending.
	 */
	public void destroy() {
		while (!children.isEmpty()) {
			children.remove(children.size() - 1).onRemoved();
		}
	}

	/**
	 * Stable insertion sort: children of equal depth keep the order they were added in.
	 */
	public void sortByDepth() {
		for (int i = 1; i < children.size(); i++) {
			Node node = children.get(i);
			int j = i - 1;
			// Strict > leaves equal depths where they are, which keeps the sort stable; an already
			// sorted list costs one pass with no moves.
			while (j >= 0 && children.get(j).depth > node.depth) {
				children.set(j + 1, children.get(j));
				j--;
			}
			children.set(j + 1, node);
		}
	}

	/**
	 * Takes in the pending nodes, updates the living children, drops the dead ones and sorts the
	 * rest by depth, so touches see the order draw uses even when nothing is drawn.
	 */
	@Override
	public void update(long ms) {
		flushAdds();
		for (int i = 0; i < children.size(); i++) {
			Node node = children.get(i);
			if (!node.dead) {
				// A child killed by an earlier sibling during this pass is not updated, but keeps
				// its slot until the sweep below.
				node.update(ms);
			}
		}
		// The index advances only when nothing was removed, since remove(i) moves the next child
		// into slot i.
		for (int i = 0; i < children.size();) {
			Node node = children.get(i);
			if (node.dead) {
				children.remove(i);
				node.onRemoved();
			} else {
				i++;
			}
		}
		sortByDepth();
	}

	@Override
	public void draw(Canvas canvas) {
		sortByDepth();
		for (int i = 0; i < children.size(); i++) {
			Node node = children.get(i);
			if (!node.dead) {
				node.draw(canvas);
			}
		}
	}

	/**
	 * Children get the touch in drawing order, lowest depth first, until one deactivates it. A
	 * parent that changes the touch for its children (WorldScene adds the map offset to x, and
	 * MapPanelButton at depth 100 takes it off again) relies on this order.
	 */
	@Override
	public void onTouch(Touch touch) {
		for (int i = 0; i < children.size() && touch.isActive(); i++) {
			Node node = children.get(i);
			if (!node.dead) {
				node.onTouch(touch);
			}
		}
	}

	@Override
	public void onTap(Point key) {
		// Unlike onTouch, every living child gets the key; nothing can consume it.
		for (int i = 0; i < children.size(); i++) {
			Node node = children.get(i);
			if (!node.dead) {
				node.onTap(key);
			}
		}
	}
}
