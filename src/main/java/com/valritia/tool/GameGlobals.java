/*
 * Holds process-wide game state in static fields: the screen size and its scale from an 854×480
 * design layout, the asset source, a bitmap cache, the audio players, and the sound and music
 * switches. init must run first, because it sets the context, assets, players and decode options
 * that the loaders and audio calls use. Bitmaps are read from assets named "a" plus an id, rebuilt
 * into PNG bytes, decoded, optionally scaled, and cached by id until recycleBitmap. The sound and
 * music toggles change the flag at once and save the preference on a new thread.
 */
package com.valritia.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.telephony.TelephonyManager;

import hll.kxyfyh.engine.Sprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

public final class GameGlobals  {
	
	public static Canvas canvas ;
	public static float scaleX;
	public static float scaleY;
	public static short screenWidth;
	public static short screenHeight;
	public static short centerX;
	public static short centerY;
	public static Context context = null;
	public static AssetSource assets;
	private static String deviceId;
	private static BitmapFactory.Options decodeOptions;
	private static SoundPoolPlayer soundPlayer;
	private static SoundPlayer musicPlayer;
	/**
	 * Maps Integer ids to decoded Bitmaps. loadBitmapScaled and recycleBitmap hold the
	 * GameGlobals.class lock whenever they touch it.
	 */
	public static HashMap bitmapCache = new HashMap();
	private static RectF tmpRectF = new RectF();
	private static Rect tmpRect = new Rect();
	public static float textSize=12.0f;
	public static float strokeWidth=0;
	public static Paint paint =new Paint(Paint.DITHER_FLAG);
	private static Sprite[] sprites;
	private static Random random;
    static {
		// Copies the shared Paint's default text size and stroke width, and creates the 100 pooled
		// Sprite objects and the Random behind randomInt.
		textSize=paint.getTextSize();
		strokeWidth=paint.getStrokeWidth();
		sprites = new Sprite[100];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Sprite();
		}
		random = new Random();
	}
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	private static int currentMusic = -1;
	private static boolean musicLooping = false;
	public static PaintFlagsDrawFilter drawFilter= new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);// 抗锯齿、滤波器
	public static float scaleWidth(float width) {
		return GameGlobals.scaleX * width;
	}

	public static float scaleHeight(float height) {
		return GameGlobals.scaleY * height;
	}
	/**
	 * 返回绝对位置坐标，范围0~战场宽度
	 */
	public static float toScreenX(float x) {
		// Maps a design x, centred on 427, to pixels. Example on a 1280-wide screen: scaleX =
		// 1280/854 and centerX = 640, so x=0 gives 0 and x=427 gives 640.
		return GameGlobals.centerX + GameGlobals.scaleX * (x - 427.0F);
	}
	/**
	 * 返回绝对位置坐标，范围0~战场高度
	 */
	public static float toScreenY(float y) {
		return GameGlobals.centerY + GameGlobals.scaleY * (y - 240.0F);
	}

	public static final Bitmap loadBitmap(int id) {
		return loadBitmapScaled(id, true);
	}

	/**
	 * Returns the cached bitmap for id, and decodes it again when it is missing or recycled. The
	 * lookup, decode and store all run under the class lock, so two threads never decode the same
	 * id at once. A scaled copy is made only when scale is true and a factor differs from 1. On
	 * IOException nothing is stored.
	 */
	public static final Bitmap loadBitmapScaled(int id, boolean scale) {
		// 同步区块，其它线程进不来
		synchronized (GameGlobals.class) {
			Bitmap bitmap = (Bitmap) bitmapCache.get(Integer.valueOf(id));
			if (bitmap == null || bitmap.isRecycled()) {
				try {
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
							buildPngBytes(openAsset('a', id))), null, decodeOptions);
					if (scale && (scaleX != 1.0f || scaleY != 1.0f)) {
						Matrix matrix = new Matrix();
						matrix.setScale(scaleX, scaleY);
						Bitmap b = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						// The unscaled source is released right away, so only the scaled copy is
						// cached.
						bitmap.recycle();
						bitmap = b;
					}
					bitmapCache.put(Integer.valueOf(id), bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}
	}

	/**
	 * Builds paths such as "data/a5" from 'a' and 5. Bitmaps use 'a', sheets 'b' and tables 'c'.
	 */
	private static final InputStream openAsset(char prefix, int id) throws IOException {
		return assets.openStream("data/" + prefix + id);
	}

	public static final void recycleSounds() {
		soundPlayer.release();
		System.gc();
	}

	/**
	 * Stores the context, reads the device id and derives every screen value before the loaders or
	 * players are used.
	 */
	public static void init(Context context) {
		GameGlobals.context = context;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephony.getDeviceId();
		ScreenMetrics metrics = ScreenMetrics.getInstance();
		metrics.init(context);
		int width = metrics.getWidth();
		int height = metrics.getHeight();
		GameGlobals.screenWidth   = (short) width;
		GameGlobals.screenHeight  = (short) height;
		
		// landscape layout: the longer side is the width
		int longSide=(width>height)?width:height;
		int shortSide=(width>height)?height:width;
		// Example: a reported 720×1280 size is stored as screenWidth 1280 and screenHeight 720.
		GameGlobals.screenWidth   =(short)(longSide);
	    GameGlobals.screenHeight  =(short)(shortSide);
	
		GameGlobals.centerX     = (short)(screenWidth >> 1);
		GameGlobals.centerY     = (short)(screenHeight >> 1);
        // On 1280×720 the factors are about 1.499 and 1.5, and toScreenX/Y pivot on the design
        // centre 427,240.
        GameGlobals.scaleX      = 1f*screenWidth / 854f;
        GameGlobals.scaleY      = 1f*screenHeight / 480f;   
		// assets is set first because both players take it. The players are built only once, so
		// later calls keep the existing ones.
		assets = new AssetStreamSource(context);
		if (soundPlayer == null) {
			soundPlayer = new SoundPoolPlayer(context, assets);
		}
		if (musicPlayer == null) {
			musicPlayer = new SoundPlayer(context, assets);
		}
		// Both preferences default to on. Each call also writes the value back, and a stored false
		// for music pauses the player here.
		setMusicEnabled(context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("music", true));
		setSoundEnabled(context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("sound", true));
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	/**
	 * Sets the flag checked by playSound and playLoopSound. The preference is saved on every call,
	 * even when the value has not changed.
	 */
	public static final void setSoundEnabled(boolean on) {
		new Thread(new SoundPrefSaver(on)).start();
		if (soundOn != on) {
			soundOn = on;
		}

	}

	// Rebuilds a PNG from stored data: prepends the signature and appends the IEND chunk.
	private static byte[] buildPngBytes(InputStream input) {
		DataInputStream reader = new DataInputStream(input);

		byte[] result;
		try {
			// The buffer holds 8 bytes before the stored data and 12 after it. For example, 100
			// available bytes give a 120-byte buffer with the data at 8..107.
			byte[] buff = new byte[reader.available() + 20];
			buff[0] = -119;
			buff[1] = 80;
			buff[2] = 78;
			buff[3] = 71;
			buff[4] = 13;
			buff[5] = 10;
			buff[6] = 26;
			buff[7] = 10;
			reader.read(buff, 8, buff.length - 20);
			// pos is the index just past the data (108 in the example). Bytes pos..pos+3 stay
			// zero, and pos+4..pos+11 fill the trailer up to the last index.
			int pos = buff.length - 20 + 8;
			buff[pos + 4] = 73;
			buff[pos + 5] = 69;
			buff[pos + 6] = 78;
			buff[pos + 7] = 68;
			buff[pos + 8] = -82;
			buff[pos + 9] = 66;
			buff[pos + 10] = 96;
			buff[pos + 11] = -126;
			result = buff;
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			try {
				input.close();
			} catch (Exception ignored) {
				;
			}

		}

		return result;
	}

	/**
	 * Removes id from the cache and frees its pixels. A later loadBitmap decodes it again from the
	 * assets.
	 */
	public static final void recycleBitmap(int id) {
		synchronized (GameGlobals.class) {
			Bitmap bitmap = (Bitmap) bitmapCache.remove(Integer.valueOf(id));
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

		}
	}

	/**
	 * The player is touched only when the flag changes. Turning music on replays the last
	 * playMusic track with its looping flag, and turning it off pauses.
	 */
	public static final void setMusicEnabled(boolean on) {
		new Thread(new MusicPrefSaver(on)).start();
		if (musicOn != on) {
			musicOn = on;
			if (musicPlayer != null) {
				if (musicOn) {
					musicPlayer.play(currentMusic, musicLooping);
				} else {
					musicPlayer.pause();
				}
			}
		}

	}

	public static final int randomInt(int bound) {
		return random.nextInt(bound);
	}

	public static final void playLoopSound() {
		if (soundOn) {
			soundPlayer.playSound(12, -1);
		}
	}

	public static final void stopSounds() {
		soundPlayer.stopLoopSound();
	}

	public static final void pauseMusic() {
		musicPlayer.pause();
	}

	public static final void loadSound(int id) {
		soundPlayer.loadSound(id);
	}

	public static final void playSound(int id) {
		if (soundOn) {
			soundPlayer.playSoundOnce(id);
		}

	}

	public static void stopMusic() {
		musicPlayer.stop();
	}

	public static final void resumeMusic() {
		if (musicOn) {
			musicPlayer.play(currentMusic, musicLooping);
		}
	}

	/**
	 * Records the track so that resumeMusic and setMusicEnabled can restart it. It plays only
	 * while music is on, but the completion listener is cleared either way.
	 */
	public static final void playMusic(int id) {
		currentMusic = id;
		musicLooping = true;
		if (musicOn) {
			musicPlayer.play(id, true);
		}
		musicPlayer.clearCompletionListener();
	}

	public static final InputStream openSheetStream(int id) throws IOException {
		return openAsset('b', id);
	}

	public static final InputStream openTableStream(int id) throws IOException {
		return openAsset('c', id);
	}
}
