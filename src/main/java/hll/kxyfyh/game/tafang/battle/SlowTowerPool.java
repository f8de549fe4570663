package hll.kxyfyh.game.tafang.battle;

import hll.kxyfyh.engine.ObjectPool;
import hll.kxyfyh.engine.PooledSprite;

final class SlowTowerPool extends ObjectPool {
	final BattleScreen game;
	SlowTowerPool(BattleScreen game, Class<?> clazz) {
		super(clazz, 20);
		this.game = game;
	}
	/**
	 * Each tower returned to the pool is also taken out of game.towers.
	 */
	@Override
	public void onReturn(PooledSprite sprite) {
		SlowTower e = (SlowTower) sprite;
		game.towers.remove(e);
	}
}
