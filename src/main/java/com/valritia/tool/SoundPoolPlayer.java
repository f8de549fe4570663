/*
 * Loads Ogg samples into one SoundPool and plays them by caller id. loadSound maps an id to a pool
 * sample, reading from the download cache when assets is a DownloadStreamSource and from packaged
 * assets otherwise. playSound looks the id up and retries until the pool starts a stream, and
 * onLoadComplete unmaps failed samples, which also ends that retry loop. release throws away the
 * pool and the map together and builds fresh ones. loadSound and onLoadComplete change the shared
 * map under this object's lock.
 */
package com.valritia.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Keeps a map from caller sound ids to SoundPool sample ids. Playback needs loadSound first.
 */
public final class SoundPoolPlayer implements SoundPool.OnLoadCompleteListener {
	private SoundPool soundPool;
	/**
	 * Raw map from Integer caller id to Integer SoundPool sample id; playSound unboxes the values
	 * back to int.
	 */
	private HashMap soundIds;
	private Context context;
	private AssetSource assets;
	/**
	 * currentSoundId holds the id of the latest loadSound call; loopStreamId is the stream started
	 * by the last playSound with loop -1, which stopLoopSound stops.
	 */
	private int currentSoundId, volume, loopStreamId;
	private AudioManager audioManager;

	public SoundPoolPlayer(Context context, AssetSource assets) {
		this.context = context;
		this.assets = assets;
		this.initSoundPool();
	}

	private void initSoundPool() {
		// At most 16 streams can play at once.
		this.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		this.soundPool.setOnLoadCompleteListener(this);
		this.soundIds = new HashMap();
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public final void release() {
		// The map is cleared and the pool released before a fresh pool is created, so later
		// loadSound calls start from an empty map.
		this.soundIds.clear();
		// Sample ids from the old pool mean nothing to the new one, which is why the map cannot
		// outlive it.
		this.soundPool.release();
		this.soundPool = null;
		// 重载声音池
		this.initSoundPool();
	}

	/**
	 * Loads only the first time an id is seen; the check and the load run under the same lock as
	 * onLoadComplete's removal, so the two never interleave.
	 */
	public final void loadSound(int soundID) {
		synchronized (this) {
			this.currentSoundId = soundID;
			// Ids that are already mapped are skipped, so repeated loads cost nothing.
			if (!this.soundIds.containsKey(this.currentSoundId)) {
				try {
					// A download source reads "eN.ogg" from its cache directory. Otherwise
					// "data/eN.ogg" is opened from the packaged assets.
					if (this.assets instanceof DownloadStreamSource) {
						File cacheDir = ((DownloadStreamSource) this.assets).cacheDir;
						((DownloadStreamSource) this.assets)
						        .getCachedFile("e" + soundID + ".ogg");
						File soundFile = new File(cacheDir, "e" + soundID + ".ogg");
						// The sample id is mapped at once, before loading ends, so playSound can
						// find it while the pool still refuses to play it.
						Integer soundIndex = this.soundPool.load(soundFile.toString(), 1);
						this.soundIds.put(this.currentSoundId, soundIndex);
					} else {
						// The pool takes its own copy of the descriptor.
						AssetFileDescriptor fd = this.context.getAssets().openFd("data/e" + soundID + ".ogg");
						this.soundIds.put(this.currentSoundId, this.soundPool.load(fd, 1));
						fd.close();
					}
				} catch (IOException e) {
					// A failed load leaves the id unmapped, so playSound ignores it.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An unmapped id does nothing. loop goes straight to SoundPool.play: 0 plays once and -1
	 * repeats until stopped.
	 */
	public final void playSound(int soundId, int loop) {
		if (this.soundIds.containsKey(soundId)) {
			int soundIndex = ((Integer) this.soundIds.get(soundId)).intValue();
			this.volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取本地音量
			int rs = 0;
			// This retries every 50 ms until play returns a nonzero stream id, for example while
			// the sample is still loading, and gives up once the load has failed (onLoadComplete
			// unmaps the id). The calling thread blocks meanwhile.
			for (; rs == 0 && this.soundIds.containsKey(soundId);) {
				rs = this.soundPool.play(soundIndex, (float) this.volume, (float) this.volume,
				    1, loop, 1.0F);
				if (rs == 0) {
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
					}
				}
			}
			// If the wait ended because the id was unmapped, rs is still 0 and that is what gets
			// stored.
			if (loop == -1) {
				this.loopStreamId = rs;
			}
		}

	}

	@Override
	public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
		// A sample that failed to load is unmapped, as one whose file failed to open is.
		if (status != 0 && pool == this.soundPool) {
			// Callbacks from a pool that release() has already replaced are ignored, since their
			// sample ids do not match the map.
			synchronized (this) {
				// Removing through values() drops the entry holding this sample id, whatever
				// caller id it was stored under.
				this.soundIds.values().remove(Integer.valueOf(sampleId));
			}
		}
	}

	public final void stopLoopSound() {
		// 12 is the same id that GameGlobals.playLoopSound plays with loop -1; its stream is stopped.
		if (this.soundIds.containsKey(Integer.valueOf(12))) {
			this.soundPool.stop(this.loopStreamId);
		}
	}

	public final void playSoundOnce(int soundId) {
		this.playSound(soundId, 0);
	}
}
