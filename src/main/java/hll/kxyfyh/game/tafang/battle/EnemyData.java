/*
 * Record whose package-private fields the parser fills directly; code in other packages reads them
 * only through the public getters.
 */
package hll.kxyfyh.game.tafang.battle;

/**
 * One row of the enemy table, as read by {@link EnemyParser}.
 */
public final class EnemyData {

    /** Enemy type; also the id the battle looks enemies up by. */
    byte type;

    /** Health. */
    short hp;

    /** Speed in design px per ms. */
    float speed;

    /** Gold given for a kill. */
    int gold;

    /** Enemy type. */
    public final byte getType() {
        return type;
    }

    /** Health. */
    public final short getHealth() {
        return hp;
    }

    /** Speed. */
    public final float getSpeed() {
        return speed;
    }

    /** Gold given for a kill. */
    public final int getValue() {
        return gold;
    }
}
