/*
 * Builds towers through the HUD buttons or battle.fireTower and spawns enemies through BattleBase.
 * Hits are driven by calling the attack handler directly, to check range, damage, area, slow and
 * splitting. Then the tap cursor's upgrade and sell buttons are checked. build returns the last
 * element of towers, so it relies on fireTower appending the new tower.
 */
package hll.kxyfyh.game.tafang.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;


import org.junit.Test;

/** Building, fighting, upgrading and selling towers. */
public class TowerTest extends BattleBase {
	private TowerBase build(int button, Blast slot) {
		locked(() -> battle.fireTower(button, slot));
		return (TowerBase) battle.towers.lastElement();
	}

	@Test
	public void holdingABuildButtonAndDraggingBuildsOnASlot() {
		enter(0);
		BuildMenu hud = battle.hud;
		PointF slot = ((Blast) battle.getSlots().get(0)).position;
		// Holding the button at (327, 440) for 400 ms shows a ring whose radius is the range of
		// tower kind 1.
		game.touch(MotionEvent.ACTION_DOWN, 327, 440);
		game.waitMs(400);
		assertEquals(TowerBase.findResource(1).getRange(), hud.radius);
		game.touch(MotionEvent.ACTION_MOVE, 600, 300);
		// The ring's shader shows whether the drag is over a free slot: idle gradient away from
		// one, selected gradient over it.
		assertSame(hud.idleGradient, hud.ring.getPaint().getShader());
		game.touch(MotionEvent.ACTION_MOVE, slot.x + 10, slot.y + 10);
		assertSame(hud.selectedGradient, hud.ring.getPaint().getShader());
		// Letting go 10 px from the slot's centre still builds there: kind 1 costs 100 (200 to
		// 100), and the slot leaves the free list (7 to 6).
		game.touch(MotionEvent.ACTION_UP, slot.x + 10, slot.y + 10);
		assertEquals(0, hud.radius);
		assertEquals(1, battle.towers.size());
		TowerBase tower = (TowerBase) battle.towers.get(0);
		assertSame(slot, tower.position);
		assertEquals(1, tower.resource.getId());
		assertEquals(100, gold());
		assertEquals(6, battle.getSlots().size());
		// 100 gold: multi (100) can be built, splash (150) and slow (120) cannot.
		assertTrue(hud.buttons[0].enabled);
		assertFalse(hud.buttons[1].enabled);
		assertFalse(hud.buttons[2].enabled);
		// Holding a disabled button draws no ring.
		game.hold(427, 440, 400);
		assertEquals(0, hud.radius);
		// With the gold for it, button 2's ring is tower 11's range; let go far from a slot, nothing is built.
		locked(() -> battle.addGold(1000));
		game.touch(MotionEvent.ACTION_DOWN, 427, 440);
		game.waitMs(400);
		assertEquals(TowerBase.findResource(11).getRange(), hud.radius);
		game.touch(MotionEvent.ACTION_MOVE, 600, 300);
		game.touch(MotionEvent.ACTION_UP, 600, 300);
		assertEquals(0, hud.radius);
		assertEquals(1, battle.towers.size());
		// Gold is 100 + 1000 with nothing spent, since no tower was built.
		assertEquals(1100, gold());
	}

	@Test
	public void towersShootTheWaveAndKillsPay() {
		enter(0);
		// The tower is built before the wave; the wave's 100 gold brings 100 back to 200.
		build(1, (Blast) battle.getSlots().get(3));
		game.tap(132, 45);
		assertEquals(200, gold());
		Enemy enemy = (Enemy) battle.enemyPool.get(0);
		// Fast forward while the tower shoots it down: 40 hp, 20 a missile, 5 gold.
		game.touch(MotionEvent.ACTION_DOWN, 40, 40);
		// State 2 is what a kill sets, as the next test shows; until fails after its time limit if
		// the tower never kills.
		until(() -> enemy.getState() == 2);
		game.touch(MotionEvent.ACTION_UP, 40, 40);
		assertEquals(205, gold());
		assertFalse(battle.enemies.contains(enemy));
	}

	@Test
	public void targetingDamageAreaAndSlow() {
		enter(0);
		PointF at = ((Blast) battle.getSlots().get(3)).position;
		GroupTower tower = (GroupTower) build(1, (Blast) battle.getSlots().get(3));
		Enemy enemy = spawn(1);
		// Targets only within range (130).
		locked(() -> {
			// collect picks the tower's target from battle.enemies; 131 px away is outside the 130
			// range and 129 px is inside.
			enemy.position.set(at.x + 131, at.y);
			tower.collect(battle.enemies);
		});
		assertNull(tower.target);
		locked(() -> {
			enemy.position.set(at.x + 129, at.y);
			tower.collect(battle.enemies);
		});
		assertSame(enemy, tower.target);
		// A missile's hit takes the tower's attack; the kill pays the enemy's gold once.
		ArriveListener hits = battle.getAttackHandler();
		// A hit on a target applies kind 1's attack of 20 (40 to 20); the second hit kills, paying
		// 5 gold (100 to 105).
		locked(() -> hits.onArrive(0, enemy.position, enemy, TowerBase.findResource(1), -1));
		assertEquals(20, enemy.health, 0);
		locked(() -> hits.onArrive(0, enemy.position, enemy, TowerBase.findResource(1), -1));
		assertEquals(2, enemy.getState());
		assertEquals(105, gold());
		// An area shot (splash, reach 50, attack 30) hurts everything in reach and nothing beyond.
		Enemy near = spawn(4);
		Enemy far = spawn(4);
		locked(() -> {
			near.position.set(300, 300);
			far.position.set(351, 300);
			// The area hit lands at (300, 320): near is 20 px off, within reach 50, and takes 30
			// (100 to 70); far is about 54.8 px off (51 and 20) and is untouched.
			hits.onArrive(3, new PointF(300, 320), null, TowerBase.findResource(11), -1);
		});
		assertEquals(70, near.health, 0);
		assertEquals(100, far.health, 0);
		// Each hit with an effect shows it, more than twenty at once too.
		locked(() -> {
			for (int i = 0; i < 21; i++) {
				// Twenty-one hits with effect 0 in one frame, then a step to draw them, must run
				// without error.
				hits.onArrive(0, new PointF(300, 320), null, TowerBase.findResource(1), 0);
			}
		});
		step(1, 40);
		// The slow tower halves the speed of those in its reach for 1500 ms.
		locked(() -> battle.addGold(1000));
		PointF slowAt = ((Blast) battle.getSlots().get(0)).position;
		build(3, (Blast) battle.getSlots().get(0));
		float speed = near.getSpeed();
		locked(() -> near.position.set(slowAt.x, slowAt.y + 50));
		// The slow tower acts on its own cycle, so the enemy is put back in reach before each 40
		// ms step, for up to 100 steps, until its speed drops.
		for (int i = 0; i < 100 && near.getSpeed() == speed; i++) {
			locked(() -> near.position.set(slowAt.x, slowAt.y + 50));
			step(1, 40);
		}
		assertEquals(speed / 2, near.getSpeed(), 1e-6);
		// 40 steps of 40 ms give 1600 ms, past the 1500 ms slow, so the speed is restored.
		step(40, 40);
		assertEquals(speed, near.getSpeed(), 1e-6);
	}

	@Test
	public void bigEnemiesSplitWhenKilled() {
		enter(0);
		// One long frame still lands each of them once.
		Enemy first = spawn(16);
		locked(() -> first.takeDamage(1e6f));
		step(1, 2000);
		step(1, 3000);
		step(1, 40);
		// Killing a type 16 enemy leaves exactly two of type 13.
		assertEquals(2, enemiesOf(13));
		for (int type = 16; type <= 18; type++) {
			Enemy big = spawn(type);
			locked(() -> big.takeDamage(1e6f));
		}
		// 50 steps of 100 ms give the kills of types 16 to 18 time to split; the type 13 count
		// includes the two from the first kill.
		step(50, 100);
		assertEquals(4, enemiesOf(13));
		assertEquals(4, enemiesOf(14));
		assertEquals(6, enemiesOf(15));
		assertEquals(0, enemiesOf(16) + enemiesOf(17) + enemiesOf(18));
	}

	@Test
	public void tappingATowerOpensUpgradeAndSell() {
		enter(0);
		Blast slot = (Blast) battle.getSlots().get(0);
		PointF at = slot.position;
		TowerBase tower = build(1, slot);
		game.waitMs(400);
		game.tap(at.x, at.y);
		// Tapping a built tower opens the cursor bound to it.
		assertSame(tower, battle.cursor.tower);
		game.waitMs(200);
		// 100 gold, the upgrade to multi 2 costs 120: the button does nothing.
		Tile upgrade = battle.cursor.upgradeButton;
		assertFalse(upgrade.active);
		// The upgrade button sits 100 px left of the tower, and sell sits 100 px right.
		game.tap(at.x - 100, at.y);
		assertEquals(1, tower.resource.getId());
		locked(() -> battle.addGold(100));
		game.waitMs(200);
		game.tap(at.x, at.y);
		game.waitMs(200);
		assertTrue(upgrade.active);
		game.tap(at.x - 100, at.y);
		assertEquals(2, tower.resource.getId());
		// The upgrade costs 120, so 200 − 120 leaves 80.
		assertEquals(80, gold());
		game.waitMs(200);
		// The last kind has no upgrade, whatever the gold.
		locked(() -> {
			// Kind 4 is the last, so even 1080 gold leaves the upgrade inactive and nothing is
			// charged.
			tower.setKind(4);
			battle.addGold(1000);
		});
		game.tap(at.x, at.y);
		game.waitMs(200);
		assertFalse(upgrade.active);
		game.tap(at.x - 100, at.y);
		assertEquals(4, tower.resource.getId());
		assertEquals(1080, gold());
		game.waitMs(200);
		// Sell: the tower plays its end, pays 150 (three quarters of 200), and the slot is free.
		game.tap(at.x, at.y);
		game.waitMs(200);
		game.tap(at.x + 100, at.y);
		assertFalse(tower.isActive());
		// Gold reaches 1080 + 150 = 1230 only after the end plays out, so until waits for it.
		until(() -> gold() == 1230);
		boolean free = false;
		for (Object s : battle.getSlots()) {
			// == is used because the freed slot is expected to be the same PointF object.
			free |= ((Blast) s).position == at;
		}
		assertTrue(free);
	}
}
