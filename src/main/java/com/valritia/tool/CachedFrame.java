/*
 * Plain holder whose package-private fields other classes in this package fill and read directly,
 * with no accessors.
 */
package com.valritia.tool;

import android.graphics.Bitmap;

/**
 * One frame of a SpriteSheet drawn into its own bitmap; offsetX and offsetY place the bitmap's
 * top-left corner relative to the frame origin.
 */
final class CachedFrame {
	Bitmap bitmap;
	int offsetX;
	int offsetY;
}
