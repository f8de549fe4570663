/*
 * A node that hands itself to its Recycler whenever a group calls onRemoved on it, after the base
 * hook runs.
 */
package hll.kxyfyh.engine;

/**
 * A node owned by a pool: when its group drops it (after kill() or on destroy()), it goes back to
 * the pool.
 */
public class PooledSprite extends Node {
	private final Recycler recycler;

	public PooledSprite(Recycler recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onRemoved() {
		super.onRemoved();
		recycler.release(this);
	}
}
