/*
 * Bar sprite for image 77 that fills from left to right. update raises progress toward target, and
 * draw clips the bitmap to width times progress. restart sets a new target and starts again from
 * zero. Before any restart, target is 0, so the first update marks the bar finished.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.Sprite;

final class ProgressSprite extends Sprite
{
    @Override
    public final void update(long passed)
    {
        super.update(passed);
        // Progress grows by 0.0003 per ms, so going from 0 to a target of 1 takes about 3334 ms.
        // The last frame's overshoot is clamped just below.
        if (this.progress < this.target)
            this.progress += 0.0003f * passed;
        if (this.progress >= this.target)
        {
            this.finished = true;
            this.progress = this.target;
        }
    }

    @Override
    public final void draw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(this.left, this.top);
        // Reloads the bitmap if it has been recycled, so drawing can go on after the image is
        // freed.
        if (this.bitmap.isRecycled())
            this.bitmap = GameGlobals.loadBitmap(this.imageId);
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        canvas.clipRect(0.0f, 0.0f, width * this.progress, height);
        canvas.drawBitmap(bitmap, 0, 0, GameGlobals.paint);
        canvas.restore();
    }

    public final void restart(float target)
    {
        this.target = target;
        this.progress = 0.0f;
        this.finished = false;
    }

    public float target;

    private float progress;

    private boolean finished;

    public final boolean isFinished()
    {
        return this.finished;
    }

    final ResultScene scene;

    public ProgressSprite(ResultScene scene, float x, float y)
    {
        super(77, x, y);
        this.scene = scene;
    }
}
