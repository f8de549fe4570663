package hll.kxyfyh.game.tafang.battle;

/**
 * One row of the tower stat table, as read by {@link TowerConfigParser}.
 */
public final class TowerData {

    /** Attack value, already multiplied by {@code attackFactor}. */
    float attack;

    /** Multiplier applied to {@code attack}; 1 when left empty. */
    float attackFactor;

    /** Time between attacks. */
    int attackInterval;

    /** Scaled attack range. */
    int attackRange;

    /** Scaled range; equals {@code attackRange} for ids 21..30. */
    int range;

    /** Slow factor applied by slow towers. */
    float decelerate;

    /** Build price. */
    int price;

    /** Sell value (computed as {@code price * 0.75f}). */
    int sellPrice;

    /** Tower level. */
    int level;

    /** Shape; selects the animations. */
    int shape;

    /** Display name. */
    String name;

    /** Tower id. */
    int id;

    /** Id of the upgrade; {@code -1} when there is none. */
    int upId;

    /** Attack kind: 1 single target, 2 group, 3 restricting item, -1 other. */
    int type;

    /** Attack value. */
    public final float getAttack() {
        return attack;
    }

    /** Tower id. */
    public final int getId() {
        return id;
    }

    /** Upgrade id. */
    public final int getUpId() {
        return upId;
    }

    /** Shape. */
    public final int getShape() {
        return shape;
    }

    /** Time between attacks. */
    public final int getAttackInterval() {
        // Compared with readyTime, which towers build up from the timeElapsed passed to update.
        return attackInterval;
    }

    /** Range. */
    public final int getRange() {
        return range;
    }

    /** Attack range. */
    public final int getAttackRange() {
        return attackRange;
    }

    /** Slow factor. */
    public final float getDecelerate() {
        // SlowTower passes this to Enemy.applySlow together with the rounded attack.
        return decelerate;
    }

    /** Build price. */
    public final int getPrice() {
        return price;
    }

    /** Sell value. */
    public final int getSellPrice() {
        // Example: a price of 150 sells for 113.
        return sellPrice;
    }
}
