package hll.kxyfyh.game.tafang.battle;

import android.graphics.PointF;

/**
 * Called when a missile completes. enemy is null when the missile finished at a point instead of
 * the enemy.
 */
public interface ArriveListener {
  public void onArrive(int type, PointF position, Enemy enemy,
                       TowerData tower, int effectDelay);
}
