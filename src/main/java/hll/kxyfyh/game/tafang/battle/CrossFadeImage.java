/*
 * Draws one of two bitmaps at a fixed offset, or cross-fades between them. frameState 0 or 1 picks
 * frame 0 or frame 1. State 2 draws frame 0 opaque with frame 1 fading in on top, and update ends
 * the fade after 1000 ms by switching to state 0.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.Node;

public final class CrossFadeImage extends Node {
    int[] frameIds;
    float posX;
    float posY;
    Paint paint;
    private int frameState;
    private long elapsed;

    public CrossFadeImage(int bitmap_id0, int bitmap_id1, float x, float y) {
        this.posX = x;
        this.posY = y;
        // A copy, so the alpha changes made here leave the shared GameGlobals.paint alone.
        this.paint = new Paint(GameGlobals.paint);
        this.frameIds = new int[2];
        this.frameIds[0] = bitmap_id0;

        // With -1, frameIds[1] keeps its default value 0.
        if (bitmap_id1 != -1) {
            this.frameIds[1] = bitmap_id1;
        }
    }

    public final void setFrameState(int frameState) {
        this.frameState = frameState;

       switch(frameState){
           case 0:
           case 1:
               this.paint.setAlpha(-1);
               break;
           case 2:
               // Entering state 2 restarts the fade clock from zero.
               this.elapsed = 0;
               break;
       }

    }

    @Override
    public final void update(long delta) {
        switch (this.frameState) {
            case 2:
                this.elapsed += delta;

                // The clamp keeps elapsed at 1000 for the alpha math, and state 0 then shows frame
                // 0 alone.
                if (this.elapsed > 1000) {
                    this.elapsed = 1000;
                    setFrameState(0);
                }

                break;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Bitmaps are drawn at 0,0 after this translate, so they land at posX, posY; restore
        // undoes the translate.
        canvas.save();
        canvas.translate(this.posX, this.posY);

        switch (this.frameState) {
            case 0:
                canvas.drawBitmap(GameGlobals.loadBitmap(this.frameIds[0]), 0.0F, 0.0F, this.paint);
                break;

            case 1:
                canvas.drawBitmap(GameGlobals.loadBitmap(this.frameIds[1]), 0.0F, 0.0F, this.paint);
                break;

            case 2:
                this.paint.setAlpha(-1);
                canvas.drawBitmap(GameGlobals.loadBitmap(this.frameIds[0]), 0.0F, 0.0F, this.paint);
                // Frame 1 starts 200 ms into its ramp: elapsed 0 gives 200*255/1000 = 51, elapsed
                // 500 gives 178, and from 800 on it is 255.
                this.paint.setAlpha((int) (Math.min(this.elapsed + 200, 1000) * 255L / 1000));
                canvas.drawBitmap(GameGlobals.loadBitmap(this.frameIds[1]), 0.0F, 0.0F, this.paint);
                break;

        }

        canvas.restore();
    }
}
