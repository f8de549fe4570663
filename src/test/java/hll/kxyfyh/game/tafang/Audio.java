/*
 * Test helper that reaches by reflection into GameGlobals' musicPlayer and soundPlayer. It reads
 * the MediaPlayer and its asset descriptor, and the SoundPool together with the played-sounds list
 * of its Robolectric shadow. assertMusic polls checkMusic, which compares the player's descriptor
 * with the asset file data/eN.ogg and with the data source the shadow MediaPlayer was given.
 */
package hll.kxyfyh.game.tafang;

import static hll.kxyfyh.game.tafang.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valritia.tool.GameGlobals;

import java.util.List;
import java.util.Map;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

/** Reads what the game's music and sound players hold. */
public final class Audio {
	private Audio() {
	}

	public static MediaPlayer music() {
		return (MediaPlayer) field(field(GameGlobals.class, "musicPlayer"), "player");
	}

	/**
	 * The MediaPlayer was given sound file data/eN.ogg, and plays or not. The music loads on a
	 * thread of its own, so this waits up to 2 s for it.
	 */
	public static void assertMusic(int id, boolean playing) throws Exception {
		// Makes up to 201 tries, 10 ms apart. An AssertionError or a NullPointerException (the
		// player or descriptor not set yet) counts as not ready, and only the last one is
		// rethrown.
		for (int i = 0; ; i++) {
			try {
				checkMusic(id, playing);
				return;
			} catch (AssertionError | NullPointerException e) {
				if (i == 200) {
					throw e;
				}
				Thread.sleep(10);
				// Lets work queued on the main looper run between tries.
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
		}
	}

	private static void checkMusic(int id, boolean playing) throws Exception {
		AssetFileDescriptor fd = (AssetFileDescriptor) field(field(GameGlobals.class, "musicPlayer"), "assetFd");
		try (AssetFileDescriptor file = GameGlobals.context.getAssets().openFd("data/e" + id + ".ogg")) {
			assertEquals("music file", file.getStartOffset(), fd.getStartOffset());
		}
		assertEquals(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()),
				shadowOf(music()).getDataSource());
		assertEquals("music " + id + " playing", playing, music().isPlaying());
	}

	/** Sounds the current SoundPool has played so far. */
	public static int soundsPlayed() {
		SoundPool pool = (SoundPool) field(field(GameGlobals.class, "soundPlayer"), "soundPool");
		// The count comes from the shadow of this SoundPool instance, so a new pool starts again
		// from zero.
		return ((List<?>) field(Shadow.extract(pool), "playedSounds")).size();
	}

	/** The game's sound ids loaded into the current SoundPool. */
	public static Map<?, ?> soundsLoaded() {
		return (Map<?, ?>) field(field(GameGlobals.class, "soundPlayer"), "soundIds");
	}
}
