/*
 * Plays one background music track at a time, identified by number. play swaps in a fresh
 * MediaPlayer and loads the file on a new thread through run, and onPrepared starts playback once
 * loading completes. The track comes from the download cache as e<id>.ogg when source is a
 * DownloadStreamSource, and otherwise from the asset data/e<id>.ogg. soundId, prepared and assetFd
 * are shared between the caller's thread, the loading thread and the player callbacks.
 */
package com.valritia.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * 用于播放背景音乐的类
 */
public final class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Runnable {
	private MediaPlayer player;
	private Context context;
	private AssetSource source;
	/**
	 * -1 while no track is loaded.
	 */
	private int soundId = -1;

	private boolean looping;
	private boolean prepared;	
	private MediaPlayer.OnCompletionListener completionListener;

	AssetFileDescriptor assetFd;
	
	public SoundPlayer(Context ctx, AssetSource source)	{
		this.context = ctx;
		this.source = source;
		initPlayer();		
	}

	private void initPlayer() {
		prepared = false;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
	}	

	public final void clearCompletionListener() {
		completionListener = null;
	}

	/**
	 * 播放声音
	 */
	public final void play(int soundId, boolean looping) {
		if (soundId < 0)
			return;

		synchronized (this) {
			// Asking for the current track again never reloads it, and the new looping value is
			// ignored.
			if (this.soundId == soundId) {
				// While the track still loads, onPrepared starts it.
				if (prepared && !player.isPlaying()) {
					player.start();
				}
				return;
			}

			if (player.isPlaying()) {
				player.stop();
				player.reset();
			}
			// The old player is released and replaced rather than reused, and its asset descriptor
			// is closed, before the new track is loaded.
			player.release();
			player = null;
			try {
				if (assetFd != null)
					assetFd.close();
			} catch (IOException e) {
			}

			initPlayer();

			this.soundId = soundId;
			this.looping = looping;

			player.reset();
			player.setLooping(looping);

			prepared = false;
			new Thread(this).start();
		}		
	}

	public final void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Acts only while playing; a paused player is left as it is. A stopped track is loaded again
	 * by the next play.
	 */
	public final void stop() {
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			soundId = -1;
			try {
				if (assetFd != null)
					assetFd.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// With prepared cleared, a later play of the same id neither restarts nor reloads the
		// finished track.
		prepared = false;
		if (completionListener != null) {
			completionListener.onCompletion(mediaPlayer);
		}
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		prepared = true;
		player.start();
	}

	@Override
	public final void run() {
		Thread.yield();

		try {			
			// 如果音乐来源是下载缓存
			if (source instanceof DownloadStreamSource) {
				File cacheDir = ((DownloadStreamSource)source).cacheDir;
				((DownloadStreamSource)source).getCachedFile("e"+this.soundId+".ogg");
				File descriptor = new File(cacheDir,"e"+this.soundId + ".ogg");
				player.setDataSource(descriptor.toString());
				player.prepare();
			} else {
				// An asset inside the APK has no path of its own, so it is played through the
				// package's descriptor with its start offset and length.
				assetFd = context.getAssets().openFd(
						"data/e"+this.soundId + ".ogg");
				player.setDataSource(assetFd.getFileDescriptor(),
						assetFd.getStartOffset(), assetFd.getLength());
				player.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
