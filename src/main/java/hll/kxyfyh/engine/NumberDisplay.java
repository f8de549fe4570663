/*
 * Keeps a value, its digits and their total width in step through layout(), which setValue calls.
 * draw then paints the digits left to right from a corner it shifts by the anchor bits.
 */
package hll.kxyfyh.engine;

import android.graphics.Canvas;

/**
 * A number drawn with a DigitAtlas. The anchor is J2ME-style: 1 HCENTER, 2 VCENTER, 4 LEFT,
 * 8 RIGHT, 16 TOP, 32 BOTTOM; without a horizontal or vertical bit it is LEFT or TOP. At most
 * `digits` low digits are shown, and a negative value shows nothing.
 */
public class NumberDisplay extends Node {
	private final DigitAtlas atlas;
	private final int[] shown;
	private int count;
	private float width;
	private int value;
	private float x;
	private float y;
	private byte align;

	public NumberDisplay(DigitAtlas atlas, int digits) {
		this.atlas = atlas;
		shown = new int[digits];
		layout();
	}

	/**
	 * Splits the value into digits, most significant first, and sums their widths.
	 */
	private void layout() {
		count = 0;
		width = 0;
		if (value < 0)
			return;
		int v = value;
		do {
			count++;
			v /= 10;
		} while (v > 0 && count < shown.length);
		v = value;
		for (int i = count - 1; i >= 0; i--) {
			shown[i] = v % 10;
			v /= 10;
			width += atlas.getWidth(shown[i]);
		}
	}

	public void setValue(int value) {
		this.value = value;
		layout();
	}

	public int getValue() {
		return value;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setAlign(byte align) {
		this.align = align;
	}

	@Override
	public void draw(Canvas canvas) {
		float left = x;
		// Centre wins over right when both bits are set, as vertical centre wins over bottom; for
		// example, width 30 centred at x 100 starts at 85.
		if ((align & 1) != 0)
			left -= width / 2;
		else if ((align & 8) != 0)
			left -= width;
		float top = y;
		if ((align & 2) != 0)
			top -= atlas.getHeight() / 2;
		else if ((align & 32) != 0)
			top -= atlas.getHeight();
		for (int i = 0; i < count; i++) {
			atlas.draw(canvas, shown[i], left, top);
			// Each glyph advances by its own width, so the run ends at left plus the width that
			// layout() summed.
			left += atlas.getWidth(shown[i]);
		}
	}
}
