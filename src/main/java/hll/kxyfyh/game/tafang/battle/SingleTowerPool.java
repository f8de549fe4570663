package hll.kxyfyh.game.tafang.battle;

import hll.kxyfyh.engine.ObjectPool;
import hll.kxyfyh.engine.PooledSprite;

final class SingleTowerPool extends ObjectPool {
	final BattleScreen game;
	SingleTowerPool(BattleScreen game, Class<?> clazz) {
		super(clazz, 20);
		this.game = game;
	}
	/**
	 * Each tower returned to the pool is also taken out of game.towers.
	 */
	@Override
	public void onReturn(PooledSprite sprite) {
		SingleTower e = (SingleTower) sprite;
		game.towers.remove(e);
	}
}
