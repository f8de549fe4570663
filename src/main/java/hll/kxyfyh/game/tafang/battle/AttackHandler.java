/*
 * Resolves an attack that has reached its point. It first plays a sound chosen by attack type.
 * Types 0 to 2 then damage the single target, if there is one, and show a hit effect. Types 3 to 5
 * damage every pooled enemy within the tower's range and show a flash.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;
import com.valritia.tool.GameGlobals;

final class AttackHandler implements ArriveListener {
	final BattleScreen game;
	AttackHandler(BattleScreen game) {
		this.game = game;
	}
	@Override
	public void onArrive(int attackType, PointF pos, Enemy target,
			TowerData tower, int effectDelay) {
		// Single-target attacks (attack types 0 to 2) share one sound; each area attack has its own.
		switch (attackType) {
		case 0:
		case 1:
		case 2:
			GameGlobals.playSound(29);
			break;
		case 3:
			GameGlobals.playSound(30);
			break;
		case 4:
			GameGlobals.playSound(28);
			break;
		case 5:
			GameGlobals.playSound(27);
			break;
		}
		switch (attackType) {
		case 0:
		case 1:
		case 2: {
			// Shapes 1 to 4 map to hit effect types 0 to 3; any other shape keeps type 0, the same
			// effect as shape 1.
			int type = 0;
			switch (tower.getShape()) {
			case 1:
				type = 0;
				break;
			case 2:
				type = 1;
				break;
			case 3:
				type = 2;
				break;
			case 4:
				type = 3;
				break;
			}
			// With no target nothing takes damage, and the effect is drawn at the arrival point,
			// raised ten scaled units.
			if (target == null) {
				// An effectDelay of -1 means no hit effect is shown.
				if (effectDelay != -1)
					game.addToBackground(PooledEffect.obtain(pos.x, pos.y
							- GameGlobals.scaleHeight(10), type, effectDelay));
			} else {
				target.takeDamage(tower.getAttack());
				if (effectDelay != -1)
					game.addToBackground(PooledEffect.obtain(target.position.x,
							target.position.y
									- GameGlobals.scaleHeight(10), type, effectDelay));
			}
			break;
		}
		case 3:
		case 4:
		case 5: {
			// 对攻击范围内的所有敌人造成伤害
			for (int k = (game.enemyPool.size()) - 1; k >= 0; k--) {
				Enemy e = (Enemy) game.enemyPool.get(k);
				// Distance must be strictly below the range: an enemy 3 right and 4 below pos is 5
				// away, so range 5 misses it and range 6 hits.
				if (Math.hypot(e.position.x - pos.x, e.position.y - pos.y) < tower
						.getAttackRange())
					e.takeDamage(tower.getAttack());
			}
			FlashEffect effect = (FlashEffect) game.flashPool.obtain();
			switch (tower.getShape()) {
			case 1:
				effect.start(pos.x, pos.y, 0);
				break;
			case 2:
				effect.start(pos.x, pos.y, 1);
				break;
			case 3:
			case 4:
				effect.start(pos.x, pos.y, 2);
			}
			game.addToBackground(effect);
			break;
		}
		}
	}
}
