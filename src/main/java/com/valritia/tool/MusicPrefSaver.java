/*
 * Writes the music switch into the "data" preferences with a synchronous commit. setMusicEnabled
 * runs it on its own thread.
 */
package com.valritia.tool;

import android.content.Context;

final class MusicPrefSaver implements Runnable {
		private final boolean musicOn;

		MusicPrefSaver(boolean on) {
			this.musicOn = on;
		}

		@Override
		public final void run() {
			GameGlobals.context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
					.putBoolean("music", musicOn).commit();
		}
	}
