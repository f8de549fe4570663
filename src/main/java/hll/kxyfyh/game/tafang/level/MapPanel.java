/*
 * Purchase button on the world map. Its draw wraps the parent drawing in save/restore and
 * translates by +mapOffset, which cancels WorldScene's -mapOffset shift, so its position stays in
 * screen coordinates while the map scrolls.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;
import android.graphics.PointF;

import hll.kxyfyh.game.tafang.battle.RadialItem;

/**
 * 地图上的付费按钮，随地图偏移一起绘制
 */
final class MapPanel extends RadialItem {
	final WorldScene scene;

	MapPanel(WorldScene scene, PointF position, float width, float height) {
		super(1, 97, 97,
				position, 180.0F, width, height);
		this.scene = scene;
	}

	@Override
	public final void draw(Canvas graphics) {
		graphics.save();
		graphics.translate(this.scene.mapOffset, 0.0F);
		super.draw(graphics);
		graphics.restore();
	}
}
