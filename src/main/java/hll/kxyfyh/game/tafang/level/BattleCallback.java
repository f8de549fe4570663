/*
 * Called by BattleScreen on every update, with the screen itself.
 */
package hll.kxyfyh.game.tafang.level;

public interface BattleCallback
{
    public void onLoadStep(BattleScreen loading);
}
