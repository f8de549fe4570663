/*
 * Takes an enemy out of the battle's enemy list on event 1 or 2. Only event 1 also drops the
 * enemy's gold value at its position.
 */
package hll.kxyfyh.game.tafang.battle;

final class EntityRemoveHandler implements EnemyListener {
	final BattleScreen game;
	EntityRemoveHandler(BattleScreen game) {
		this.game = game;
	}
	
	@Override
	public void onEnemyEvent(Enemy enemy, int aid) {
		switch (aid) {
			case 1:
				game.enemies.remove(enemy);
				game.dropGold(enemy.position.x, enemy.position.y, enemy.getValue());
				break;
			case 2:
				game.enemies.remove(enemy);
				break;
		}
	}
}
