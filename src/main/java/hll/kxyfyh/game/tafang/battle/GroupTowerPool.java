package hll.kxyfyh.game.tafang.battle;

import hll.kxyfyh.engine.ObjectPool;
import hll.kxyfyh.engine.PooledSprite;

final class GroupTowerPool extends ObjectPool {
	final BattleScreen game;
	GroupTowerPool(BattleScreen game, Class<?> clazz) {
		super(clazz, 20);
		this.game = game;
	}
	/**
	 * Each tower returned to the pool is also taken out of game.towers.
	 */
	@Override
	public void onReturn(PooledSprite sprite) {
		GroupTower e = (GroupTower) sprite;
		game.towers.remove(e);
	}
}
