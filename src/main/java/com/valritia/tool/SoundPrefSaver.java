/*
 * Writes the sound switch into the "data" preferences with a synchronous commit. setSoundEnabled
 * runs it on its own thread.
 */
package com.valritia.tool;

import android.content.Context;

final class SoundPrefSaver implements Runnable {
		private final boolean soundOn;

		SoundPrefSaver(boolean on) {
			this.soundOn = on;
		}

		@Override
		public final void run() {
			GameGlobals.context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
					.putBoolean("sound", soundOn).commit();
		}
	}
