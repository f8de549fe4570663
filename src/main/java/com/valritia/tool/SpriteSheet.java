/*
 * Holds a sprite sheet read from a binary stream: part source rectangles, frames built from
 * transformed parts, and animations that list frames with their durations. A frame is drawn either
 * live, part by part from the part bitmaps, or from a cache. To build the cache, buildCache
 * pre-renders every frame into its own bitmap with an offset and then frees the part bitmaps. The
 * cached flag picks the mode in draw, load and unload, so load or buildCache must run before
 * drawing in the matching mode.
 */
package com.valritia.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 精灵表实现类
 */
public final class SpriteSheet {
	/**
	 * Copied into cached by read, so it sets the mode only for sheets read afterwards.
	 */
	public static boolean cacheByDefault = false;

	public boolean cached;

	ChunkHeader[][] frames;
	short[] imageIds; 
	Bitmap[] bitmaps;
	CachedFrame[] cachedFrames;

	/**
	 * partBitmapIndex maps each part to an entry of bitmaps, and sourceRects holds four shorts per
	 * part (x, y, width and height) starting at index part * 4.
	 */
	byte[] partBitmapIndex;
	byte[] frameCounts;
	byte[][] frameExtras;
	short[][] frameData;
	byte[][] frameMatrices;
	short[] sourceRects;

	/**
	 * A copy of the global paint, so setting alpha in draw changes only this sheet's paint.
	 */
	Paint paint = new Paint(GameGlobals.paint);

	/**
	 * Scratch objects shared by every sheet and reused on each draw, so draws must not run
	 * concurrently.
	 */
	static final float[] matrixValues = new float[9];
	static Rect srcRect = new Rect();
	static Rect dstRect = new Rect();
	static Matrix partMatrix = new Matrix();
	static Matrix canvasMatrix = new Matrix();

	/**
	 * The base matrix applies the global scale at xPos/yPos over the canvas's current matrix. Each
	 * part then adds its own affine transform: matrix[0] is scale x, matrix[1] skew y, matrix[2]
	 * skew x and matrix[3] scale y. The chunk's part field is the part index, and x/y are its
	 * offset.
	 */
	private void drawParts(Canvas canvas, float xPos, float yPos, ChunkHeader[] parts, Paint paint) {
		Matrix saveMatrix = canvas.getMatrix();
		
		matrixValues[Matrix.MSCALE_X] = GameGlobals.scaleX;
		matrixValues[Matrix.MSKEW_X] = 0.0F;
		matrixValues[Matrix.MTRANS_X] = xPos;
		matrixValues[Matrix.MSKEW_Y] = 0.0F;
		matrixValues[Matrix.MSCALE_Y] = GameGlobals.scaleY;
		matrixValues[Matrix.MTRANS_Y] = yPos;
		matrixValues[Matrix.MPERSP_0] = 0.0F;
		matrixValues[Matrix.MPERSP_1] = 0.0F;
		// These perspective entries stay in matrixValues and are reused by each part's matrix
		// below, which rewrites only the six affine entries.
		matrixValues[Matrix.MPERSP_2] = 1.0F;
		canvasMatrix.setValues(matrixValues);
		
		canvasMatrix.postConcat(saveMatrix);
		
		for (int i = 0; i < parts.length; i++) {
			canvas.save();
			int partSprite = parts[i].part;
			int srcIndex = partSprite << 2;
			short sx = sourceRects[srcIndex++];
			short sy = sourceRects[srcIndex++];
			short sw = sourceRects[srcIndex++];
			short sh = sourceRects[srcIndex++];
			
			float tx = parts[i].x;
			float ty = parts[i].y;

			matrixValues[Matrix.MSCALE_X] = parts[i].matrix[0];
			matrixValues[Matrix.MSCALE_Y] = parts[i].matrix[3];
			matrixValues[Matrix.MSKEW_X]  = parts[i].matrix[2];
			matrixValues[Matrix.MSKEW_Y]  = parts[i].matrix[1];
			matrixValues[Matrix.MTRANS_X] = tx;
			matrixValues[Matrix.MTRANS_Y] = ty;
			
			partMatrix.setValues(matrixValues);
			// postConcat applies the part's transform first, then the sheet scale and position,
			// and last the canvas's earlier matrix.
			partMatrix.postConcat(canvasMatrix);
			canvas.setMatrix(partMatrix);
			
			srcRect.set(sx, sy, sx + sw, sy + sh);

			// The part is drawn at the origin of its own space at source size, and the matrix
			// alone places and transforms it.
			dstRect.top = dstRect.left = 0;
			dstRect.right = sw;
			dstRect.bottom = sh;

			canvas.drawBitmap(bitmaps[partBitmapIndex[partSprite]], srcRect,
					dstRect, paint);

			canvas.restore();

		}
	}

	private void loadBitmaps() {
		if (bitmaps == null) {
			bitmaps = new Bitmap[imageIds.length];
		}
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] == null || bitmaps[i].isRecycled())
				bitmaps[i] = GameGlobals.loadBitmapScaled(imageIds[i], false);
		}
	}

	private void recycleBitmaps() {
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}
			bitmaps = null;
		}
	}

	public final void load() {
		if (cached)
			buildCache();
		else
			loadBitmaps();
	}

	public final void draw(Canvas canvas, float xPos, float yPos, int flip, int frameSprite, int alpha) {
		canvas.save();

		canvas.translate(xPos, yPos);
		// Flip bit 2 mirrors horizontally and bit 1 vertically, both about the draw point; a value
		// of 3 does both.
		if ((flip & 2) != 0)
			canvas.scale(-1.0F, 1.0F);
		if ((flip & 1) != 0)
			canvas.scale(1.0F, -1.0F);
		if (cached) {
			canvas.translate(cachedFrames[frameSprite].offsetX, cachedFrames[frameSprite].offsetY);
			paint.setAlpha(alpha);
			canvas.drawBitmap(cachedFrames[frameSprite].bitmap, 0.0F, 0.0F,
					paint);
		} else {
			paint.setAlpha(alpha);
			drawParts(canvas, 0.0F, 0.0F, frames[frameSprite], paint);
		}
		canvas.restore();
	}

	final void read(DataInputStream in) throws IOException 
	{
		cached = cacheByDefault;

		// Layout: a leading byte that is skipped, then part rectangles, frames, animations, and
		// finally the part bitmap indices and image ids.
		in.readByte();

		int n = in.readUnsignedShort();		
		sourceRects = new short[n * 4];
		partBitmapIndex = new byte[n];		
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < 4; j++)
				sourceRects[i * 4 + j] = in.readShort();
		}		

		int[] extras = new int[2];
		int[] matrices = new int[2];

		n = in.readUnsignedShort();		
		frames = new ChunkHeader[n][];
		matrices[0] = n;
		matrices[1] = 4;
		frameMatrices = new byte[matrices[0]][matrices[1]];
		extras[0] = n;
		extras[1] = 4;
		frameExtras = new byte[extras[0]][extras[1]];		
		for (int i = 0; i < n; i++) {
			// Each frame is an unsigned byte part count, that many chunk records, then four matrix
			// bytes and four extra bytes.
			int nChunks = in.readUnsignedByte();
			frames[i] = new ChunkHeader[nChunks];
			for (int j = 0; j < nChunks; j++)			
				frames[i][j] = new ChunkHeader(in);

			in.read(frameMatrices[i]);
			in.read(frameExtras[i]);
		}		

		n = in.readUnsignedShort();
		frameCounts = new byte[n];
		frameData = new short[n][];	
		for (int i = 0; i < n; i++) {
			// Each animation is an unsigned byte frame count, then two shorts per frame: a frame
			// index and its duration in update ticks, as AnimPlayer reads them.
			int sprites = in.readUnsignedByte();
			frameCounts[i] = (byte) sprites;
			frameData[i] = new short[sprites * 2];
			for (int j = 0; j < sprites * 2; j++)
				frameData[i][j] = in.readShort();
		}

		// The trailing tables are read inside a catch-all, so a stream that ends early keeps what
		// was read and leaves the rest at its defaults.
		try {
			in.read(partBitmapIndex);
			n = in.readUnsignedByte();			
			imageIds = new short[n];
			for (int i = 0; i < n; i++) {
				imageIds[i] = in.readShort();
			}
		} catch (Exception e) {
		}
	}

	public final void unload() {
		if (cached) {
			if (cachedFrames != null) {
				for (int i = 0; i < cachedFrames.length; i++) {
					cachedFrames[i].bitmap.recycle();
					cachedFrames[i].bitmap = null;
					cachedFrames[i] = null;
				}
				cachedFrames = null;
				// After a cache is unloaded, cached is false, so the next load fetches part
				// bitmaps for live drawing instead of rebuilding the cache.
				cached = false;
			}
		} else {
			recycleBitmaps();
		}
	}

	protected final void buildCache() {
		if (cachedFrames == null) {
			cached = true;
			cachedFrames = new CachedFrame[frames.length];

			// Fetch the part images; they are released again once the
			// frames are cached.
			loadBitmaps();

			Canvas canvas = new Canvas();
			for (int frame = 0, len1 = frames.length; frame < len1; frame++) {
				ChunkHeader[] parts = frames[frame];

				// Find the resulting rectangle over all parts of the frame. A frame with no parts
				// gets the empty box at the origin.
				int minX = parts.length == 0 ? 0 : Integer.MAX_VALUE;
				int minY = parts.length == 0 ? 0 : Integer.MAX_VALUE;
				int maxX = 0;
				int maxY = 0;

				for (int part = 0; part < parts.length; part++) {
					ChunkHeader chunk = parts[part];
					int x = chunk.x;
					int y = chunk.y;
					int partSprite = chunk.part;
					int n = partSprite << 2;
					// Entries 2 and 3 are the part's width and height.
					short sx = sourceRects[n + 2];
					short sy = sourceRects[n + 3];

					// A part mirrored on x extends left of its anchor: x=10 with width 20 gives
					// the span -10 to 10. The y mirror works the same way.
					if (chunk.matrix[0] == -1) {
						x -= sx;
					}

					if (chunk.matrix[3] == -1) {
						y -= sy;
					}

					minX = Math.min(x, minX);
					minY = Math.min(y, minY);
					maxX = Math.max(maxX, x + sx);
					maxY = Math.max(maxY, y + sy);
				}

				// Now that we have the available rectangle, paint wholly into
				// it. The offset is kept with the cached frame.
				int bitmapWidth = Math.round(GameGlobals.scaleWidth((float) (maxX - minX))) + 1;
				int bitmapHeight = Math.round(GameGlobals.scaleHeight((float) (maxY - minY))) + 1;

				cachedFrames[frame] = new CachedFrame();
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

				cachedFrames[frame].offsetX = Math.round(GameGlobals.scaleWidth((float) minX));
				cachedFrames[frame].offsetY = Math.round(GameGlobals.scaleHeight((float) minY));

				canvas.setBitmap(bitmap);
				canvas.setDrawFilter(GameGlobals.drawFilter);
				// Drawing at minus the offset puts the box's top-left at pixel 0, and draw adds
				// the offset back.
				drawParts(canvas, -cachedFrames[frame].offsetX, -cachedFrames[frame].offsetY,
						parts, paint);				
				cachedFrames[frame].bitmap = bitmap;
			}

			recycleBitmaps();
			System.gc();
		}
	}

}
