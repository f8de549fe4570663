/*
 * Draws one bitmap, fetched by id, as a node; left and top are worked out from x, y and the bitmap
 * size only when setImage runs.
 */
package hll.kxyfyh.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valritia.tool.GameGlobals;

/**
 * A bitmap drawn centred on (x, y); left and top are its top-left corner.
 */
public class Sprite extends Node {
	public float x;
	public float y;
	public float left;
	public float top;
	protected int imageId;
	protected Bitmap bitmap;

	/**
	 * Holds no image; only for pre-allocation. Drawing it needs setImage first.
	 */
	public Sprite() {
	}

	public Sprite(int imageId, float x, float y) {
		this.x = x;
		this.y = y;
		setImage(imageId);
	}

	public final int getImageId() {
		return imageId;
	}

	/**
	 * Loads the image and centres it on (x, y) again.
	 */
	public final void setImage(int imageId) {
		this.imageId = imageId;
		bitmap = GameGlobals.loadBitmap(imageId);
		// The shift rounds down: a 31 px wide bitmap at x 100 gets left 85. Changing x or y later
		// moves nothing until setImage runs again.
		left = x - (bitmap.getWidth() >> 1);
		top = y - (bitmap.getHeight() >> 1);
	}

	/**
	 * A recycled bitmap is loaded again by its id first.
	 */
	@Override
	public void draw(Canvas canvas) {
		// Lets scene cleanup recycle bitmaps while the sprite stays in its group.
		if (bitmap.isRecycled())
			bitmap = GameGlobals.loadBitmap(imageId);
		canvas.drawBitmap(bitmap, left, top, GameGlobals.paint);
	}
}
