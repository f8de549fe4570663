/*
 * Recycles PooledSprite objects: obtain takes one from the free list or builds one reflectively
 * and moves it to the used list, and release moves it back. Objects built here hold the pool as
 * their Recycler, so when a Group drops one, its onRemoved calls release and it is free again.
 */
package hll.kxyfyh.engine;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 对象池. Objects are built on demand through the type's (Recycler) constructor, with this pool
 * as the argument. size() and get(i) cover the objects in use.
 */
public class ObjectPool implements Recycler {
	private final Constructor<?> constructor;
	private final ArrayList<PooledSprite> free;
	private final ArrayList<PooledSprite> used;

	public ObjectPool(Class<?> type, int capacity) {
		try {
			// Looked up once, so obtain only calls newInstance; setAccessible allows a constructor
			// that is not public.
			constructor = type.getDeclaredConstructor(Recycler.class);
			constructor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(type.getName() + " has no (Recycler) constructor", e);
		}
		free = new ArrayList<PooledSprite>(capacity);
		used = new ArrayList<PooledSprite>(capacity);
	}

	/**
	 * Hands out a free object, or builds a new one when none is free.
	 */
	public PooledSprite obtain() {
		PooledSprite sprite;
		if (free.isEmpty()) {
			try {
				// The cast is inside the try, so a type that is not a PooledSprite fails here too,
				// wrapped like an exception thrown by the constructor.
				sprite = (PooledSprite) constructor.newInstance(this);
			} catch (Exception e) {
				throw new RuntimeException("cannot build " + constructor.getName(), e);
			}
		} else {
			// Taking from the end makes removal cheap and hands out the most recently returned
			// object first.
			sprite = free.remove(free.size() - 1);
		}
		used.add(sprite);
		return sprite;
	}

	/**
	 * Returning an object that is not in use does nothing, so a killed object may be released
	 * both by hand and by its removal.
	 */
	@Override
	public void release(PooledSprite sprite) {
		if (used.remove(sprite)) {
			free.add(sprite);
			onReturn(sprite);
		}
	}

	/**
	 * Called for each object that comes back to the pool.
	 */
	public void onReturn(PooledSprite sprite) {
	}

	public final int size() {
		return used.size();
	}

	public final PooledSprite get(int i) {
		return used.get(i);
	}
}
