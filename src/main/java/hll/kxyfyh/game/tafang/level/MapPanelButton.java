/*
 * Map button that WorldScene wires to a SceneChangeListener. Its draw translates by +mapOffset to
 * cancel the scene's map scroll, so it stays in screen coordinates.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;
import android.graphics.PointF;

import hll.kxyfyh.engine.Touch;
import hll.kxyfyh.game.tafang.battle.RadialItem;

final class MapPanelButton extends RadialItem {
	final WorldScene scene;

	MapPanelButton(WorldScene scene, PointF position, float width,
			float height) {
		super(0, 11, 16, position, 180.0F, width, height);
		this.scene = scene;
	}

	@Override
	public final void draw(Canvas graphics) {
		graphics.save();
		graphics.translate(this.scene.mapOffset, 0.0F);
		super.draw(graphics);
		graphics.restore();
	}

	@Override
	public final void onTouch(Touch touch) {
		// WorldScene.onTouch added mapOffset to x before dispatching, so subtracting it here turns
		// the point back into screen space. The shared Touch object is changed in place.
		touch.x -= this.scene.mapOffset;
		super.onTouch(touch);
	}
}
