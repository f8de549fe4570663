/*
 * Opens named files from the application's APK assets through the given context's AssetManager.
 */
package com.valritia.tool;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamSource implements AssetSource {
	public final Context context;

	public AssetStreamSource(Context ctx) {
		this.context = ctx;
	}
	
	@Override
	public final InputStream openStream(String name) throws IOException {
		return this.context.getResources().getAssets().open(name);
	}
}
