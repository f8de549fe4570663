package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

/**
 * Called when a missile completes. lane is null when the missile finished at a point instead of
 * the enemy.
 */
public interface ArriveListener {
  public void onArrive(int towerType, PointF position, Enemy lane,
                       TowerData wave, int speed);
}
