/*
 * Plays animations from a SpriteSheet that is read once per sheet id and shared by every player
 * given that id. Each animation in the sheet's frameData is a list of short pairs: a sheet frame
 * index, then how many update calls that frame stays on screen. update moves frame, frameTick and
 * the loop count forward, and draw turns the current pair into a sheet frame. load, unload and
 * prepareCache act on the shared sheet, so they affect every player using it.
 */
package com.valritia.tool;

import android.graphics.Canvas;

import hll.kxyfyh.engine.Node;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 动画播放类
 */
public class AnimPlayer extends Node {
	SpriteSheet sheet;

	int animation;
	int frame;
	int frameTick;
	boolean finished;
	private static Hashtable cache = new Hashtable();

	/**
	 * Sheets are shared through a static table keyed by sheet id. A sheet is stored even when
	 * reading it threw, so later players with the same id reuse whatever was read.
	 */
	public AnimPlayer(int spriteId) {
		remainingLoops = -1;
		previousAnimation = -1;

		try {
			Integer key = new Integer(spriteId);
			SpriteSheet loaded = (SpriteSheet) cache.get(key);
			if (loaded == null) {
				loaded = new SpriteSheet();
				InputStream stream = GameGlobals.openSheetStream(key);
				DataInputStream in = new DataInputStream(stream);

				try { 
					loaded.read(in); 
				} catch (IOException e) { 
					e.printStackTrace(); 
				} catch (Exception e) { 
					e.printStackTrace(); 
				} finally {
					in.close();
				}
				cache.put(key, loaded);
			}
			sheet = loaded;
		} catch (IOException e) { 
			e.printStackTrace(); 
		}

		finished = false;
	}

	/**
	 * Reads the even slot of the pair, so frame 2 reads frameData[animation][4]; -1 means either
	 * index is out of range.
	 */
	private int frameSprite(int animation, int frame) {
		if (animation >= 0 && animation < sheet.frameCounts.length
				&& frame >= 0 && frame < sheet.frameCounts[animation])
			return sheet.frameData[animation][frame << 1];
		else
			return -1;
	}

	public final int getFrameCount(int animation) {
		return sheet.frameCounts[animation];
	}

	public final void draw(Canvas canvas, float x, float y) {
		drawFrame(canvas, x, y, 0, frameSprite(animation, frame));
	}

	public final void draw(Canvas canvas, float x, float y, int flip) {
		drawFrame(canvas, x, y, flip, frameSprite(animation, frame));
	}

	public final void drawFrame(Canvas canvas, float x, float y, int flip,
			int frameSprite) {
		sheet.draw(canvas, x, y, flip, frameSprite, -1);
	}

	public final void drawFrame(Canvas canvas, float x, float y, int flip,
			int frameSprite, int alpha) {
		sheet.draw(canvas, x, y, flip, frameSprite, alpha);
	}

	/**
	 * -1 plays forever, because update only counts down values above zero.
	 */
	int remainingLoops;

	/**
	 * Starts at -1 so that the first setAnimation, even to 0, resets playback.
	 */
	private int previousAnimation;

	public void reset() {
		animation = 0;
		previousAnimation = -1;
		frame = 0;
		frameTick = 0;
		remainingLoops = -1;
		finished = false;
	}

	public final void load() {
		sheet.load();
	}

	public void setAnimation(int n) {
		animation = n;

		if (animation >= sheet.frameCounts.length) {
			(new Exception()).printStackTrace();
		}

		// Setting the animation that is already playing keeps its progress, so this can be called
		// every tick.
		if (previousAnimation != animation) {
			previousAnimation = animation;
			frame = 0;
			frameTick = 0;
			remainingLoops = -1;
			finished = false;
		}
	}

	public final void unload() {
		sheet.unload();
	}

	public final void setFrame(int i) {
		frame = i;
	}

	public final int getCurrentFrameCount() {
		return sheet.frameCounts[animation];
	}

	public final void setLoopCount(int loops) {
		remainingLoops = loops;
		finished = false;
	}

	public final int getCurrentSprite() {
		return frameSprite(animation, frame);
	}

	public final int getAnimation() {
		return animation;
	}

	public final int getFrame() {
		return frame % sheet.frameCounts[animation];
	}

	public final boolean isFinished() {
		return finished;
	}

	public final synchronized void update() {
		if (remainingLoops == 0) {
			finished = true;
			return;
		} else {
			finished = false;
		}

		frameTick++;
		// Ticks the current frame stays on screen, -1 for an invalid frame
		int ticksPerFrame = animation >= 0 && animation < sheet.frameCounts.length
				&& frame >= 0 && frame < sheet.frameCounts[animation]
				? sheet.frameData[animation][(frame << 1) + 1] : -1;
		// Example: with 3 ticks the frame advances on every third call, while an invalid frame
		// yields -1 and advances on the next call.
		if (frameTick >= ticksPerFrame) {
			frame++;
			frameTick = 0;
			// With 4 frames and setLoopCount(2), the first pass wraps to frame 0 with one loop
			// left; the second pass stops on frame 3 and returns before the wrap.
			if (remainingLoops > 0 && frame >= sheet.frameCounts[animation]) {
				remainingLoops--;
				if (remainingLoops == 0) {
					finished = true;
					frame = sheet.frameCounts[animation] - 1;
					return;
				}
			}
			frame = frame % sheet.frameCounts[animation];
		}
	}

	public final void prepareCache() {
		sheet.buildCache();
	}
}
