/*
 * Callback fired when a sliding element finishes retracting; RadialMenu waits for it before acting
 * on a choice.
 */
package hll.kxyfyh.game.tafang.battle;

public interface RetractListener {
    void onRetracted();
}
