/*
 * Lazily created singleton that reads a context's display metrics. init must run before getWidth
 * or getHeight, which return raw pixel sizes in the current orientation.
 */
package com.valritia.tool;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics  {
	private static ScreenMetrics instance;

	private Context        context;
	private DisplayMetrics metrics;

	public static ScreenMetrics getInstance() {
		if (instance == null) {
			instance = new ScreenMetrics();
		}

		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		metrics        = this.context.getResources().getDisplayMetrics();
	}

	public final int getHeight() {
		return metrics.heightPixels;
	}

	public final int getWidth() {
		return metrics.widthPixels;
	}
}
