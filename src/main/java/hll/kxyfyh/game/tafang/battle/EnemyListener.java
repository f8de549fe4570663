/*
 * Gets enemy events; Enemy sends type 1 on death and 2 on removal.
 */
package hll.kxyfyh.game.tafang.battle;

public interface EnemyListener {
	void onEnemyEvent(Enemy enemy, int type);
}
