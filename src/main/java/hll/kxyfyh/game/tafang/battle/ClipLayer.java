package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.RectF;
import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.game.tafang.MapData;

/**
 * 将绘制裁剪到游戏区域内的层
 */
final class ClipLayer extends Group {
	RectF clipRect;
	final BattleScreen game;
	ClipLayer(BattleScreen game) {
		super(1000);
		this.game = game;
		// Bounds are given in 854x480 design units and converted to screen pixels once, when the
		// layer is built.
		clipRect = new RectF(GameGlobals.toScreenX(0), GameGlobals.toScreenY(0), GameGlobals.toScreenX(854),
				GameGlobals.toScreenY(480));
	}

	/**
	 * Runs the child update MapData.speed times per frame, so speed acts as a multiplier;
	 * zero or less stops all updates.
	 */
	@Override
    public void update(long currentTime) {
		// 每帧更新 MapData.speed 次
		for (int i = 0; i < MapData.speed; i++) {
			super.update(currentTime);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Save and restore keep the clip from reaching layers drawn after this one.
		canvas.save();
		canvas.clipRect(clipRect);// 剪切矩形之外的图像
		super.draw(canvas);
		canvas.restore();
	}
}
