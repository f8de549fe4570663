/*
 * Scrolls one bitmap sideways as part of a looping backdrop. Each update moves x by speed times
 * elapsed milliseconds, and once the image has fully left the screen on the left it jumps right by
 * wrapWidth. Draw renders the bitmap at the integer-rounded x.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.Node;

final class BackgroundLayer extends Node {

	final GameScene scene;
	
	int imageId;
	float speed;
	int wrapWidth;
	
	float x;
	float y;
	
	private int minX;
	
	public BackgroundLayer(GameScene scene, int imageId, float speed,
			float wrapWidth, float offsetX, float offsetY)
	{
		this.scene = scene;
		this.imageId = imageId;
		this.speed = speed;
		this.wrapWidth = (int)wrapWidth;
		
		Bitmap bitmap;
		bitmap = GameGlobals.loadBitmap(imageId);
		this.x = 0 + offsetX;
		// Bottom-aligns the image with the 480-unit design height: y starts at that screen row
		// plus offsetY, then rises by the bitmap height.
		this.y = GameGlobals.toScreenY(480f) + offsetY;
		this.y -= bitmap.getHeight();
		this.minX = -bitmap.getWidth();
	}
	
	@Override
	final public void update(long msElapsed) {
		this.x += this.speed * msElapsed;
		// Only one wrap per update; e.g. with minX -300 and wrapWidth 600, an x of -301 becomes
		// 299.
		if (this.x < this.minX)
			this.x += this.wrapWidth;
	}
	
	@Override
	final public void draw(Canvas canvas)
	{
		canvas.save();
		canvas.translate((int)this.x, this.y);
		canvas.drawBitmap(GameGlobals.loadBitmap(this.imageId),
				0, 0, GameGlobals.paint);
		canvas.restore();
	}
}
