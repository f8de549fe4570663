package com.valritia.tool;

/**
 * Runs on its own thread because commit writes to storage synchronously. Requires
 * GameGlobals.context to be set.
 */
final class MusicPrefSaver implements Runnable {
		private final boolean musicOn;

		MusicPrefSaver(boolean on) {
			this.musicOn = on;
		}

		@Override
		public final void run() {
			GameGlobals.context.getSharedPreferences("data", 0).edit()
					.putBoolean("music", musicOn).commit();
		}
	}
