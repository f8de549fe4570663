/*
 * Holds one Missile and returns it to the shared missile pool on release.
 */
package hll.kxyfyh.game.tafang.battle;

public final class SpriteSlot {
	int index;
	Missile item;
	
	protected SpriteSlot() {
	}
	
	final void release() {
		if(item != null) {
			TowerBase.missilePool.release(item);
		}
		this.item = null;
	}
}
