/*
 * Measures and draws digit glyphs cut from one strip bitmap. The constructor works out the row
 * height once. NumberDisplay sums getWidth for layout and then calls draw for each digit. draw
 * maps the glyph's source rectangle to a scaled one, reusing two rectangle fields rather than
 * allocating on every call.
 */
package hll.kxyfyh.engine;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.valritia.tool.GameGlobals;

/**
 * The digits 0-9 of one strip image (id 96), each at {x, y, w, h} in rects, drawn at scale. The
 * strip is loaded unscaled because the scale already holds the screen factor.
 */
public class DigitAtlas {
	private static final int IMAGE_ID = 96;

	private final short[][] rects;
	private final float scale;
	private final float height;
	private final Rect src = new Rect();
	private final RectF dst = new RectF();

	public DigitAtlas(short[][] rects, float scale) {
		this.rects = rects;
		this.scale = scale;
		// A glyph keeps its y within the strip, so the row is as high as the lowest glyph bottom.
		int bottom = 0;
		for (int i = 0; i < rects.length; i++) {
			bottom = Math.max(bottom, rects[i][1] + rects[i][3]);
		}
		// Example: glyphs {0, 2, 10, 12} and {10, 0, 9, 16} have bottoms 14 and 16, so at scale
		// 1.5 the height is 24.
		height = bottom * scale;
	}

	public final float getWidth(int digit) {
		return rects[digit][2] * scale;
	}

	public final float getHeight() {
		return height;
	}

	/**
	 * Draws one digit with the row's top-left corner at (x, y), using the shared paint.
	 */
	public final void draw(Canvas canvas, int digit, float x, float y) {
		short[] r = rects[digit];
		src.set(r[0], r[1], r[0] + r[2], r[1] + r[3]);
		// The glyph keeps its own y within the strip: a glyph at y 2 is drawn 2 × scale below the
		// row top.
		dst.set(x, y + r[1] * scale, x + r[2] * scale, y + (r[1] + r[3]) * scale);
		canvas.drawBitmap(GameGlobals.loadBitmapScaled(IMAGE_ID, false), src, dst,
				GameGlobals.paint);
	}
}
