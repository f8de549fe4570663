/*
 * Callback that ObjectPool implements and PooledSprite calls when it is removed.
 */
package hll.kxyfyh.engine;

/**
 * Takes pooled sprites back. Pooled classes are built through their (Recycler) constructor.
 */
public interface Recycler {
	void release(PooledSprite sprite);
}
