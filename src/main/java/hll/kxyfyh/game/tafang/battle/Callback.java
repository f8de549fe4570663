/*
 * Single-method callback that reports an event about a Tower.
 */
package hll.kxyfyh.game.tafang.battle;

public interface Callback {
	
	void onEvent(Tower tower);
}
