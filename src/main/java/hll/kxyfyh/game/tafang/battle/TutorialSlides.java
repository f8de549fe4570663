/*
 * Shows a singleton tutorial scene in which a cursor sprite steps through ten slides, one per tap.
 * open creates the scene on first use and on every call resets it to a pending start with a new
 * callback. When the last step is passed, onFinished runs and update and draw stop doing work.
 * cursorSprite is created in onEnter, which must run before the first update.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;
import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.Touch;

public final class TutorialSlides extends GameScene {
    // Frame index, x and y of each step; positions are converted to screen offsets below
    private final static short[][] steps = new short[][]{
    	{   0, 424, 271 },
        {   1,  62, 448 },
        {   2,  62, 448 },
        {   3,  62, 448 },
        {   4,  62, 448 },
        {   5, 744, 448 },
        {   6, 744, 448 },
        {   7, 744, 448 },
        {   8, 744, 448 },
        {   9, 424, 271 }
    };

    private static TutorialSlides instance;
    private int offsetX = Math.round(GameGlobals.scaleWidth(173) +  GameGlobals.centerX);
    private int offsetY =  Math.round(GameGlobals.scaleHeight(360) + GameGlobals.centerY);

    // Objects
    boolean advanceRequested; // Click cycle
    AnimatedSprite cursorSprite;
    int stepIndex;

    Runnable onFinished;
    private boolean finished;

    static {
        // Turns design coordinates into screen offsets once per class load: x 424 becomes
        // scaleWidth(-176), and y 448 becomes scaleHeight(-152).
        for (short[] step : steps) {
            step[1] = (short) Math.round(GameGlobals.scaleWidth(step[1] - 600));
            step[2] = (short) Math.round(GameGlobals.scaleHeight(step[2] - 600));
        }
    }

    private TutorialSlides(GameHost host) {
        super(host, 1);
    }

    public static synchronized TutorialSlides open(GameHost host, Runnable callback) {
        // onLoad runs only on first creation; later calls only reset the fields below.
        if (instance == null) {
            instance = new TutorialSlides(host);
            instance.onLoad();
        }

        instance.onFinished = callback;
        instance.advanceRequested = true;
        instance.finished = false;
        // -1 together with advanceRequested makes the first update move the cursor to step 0.
        instance.stepIndex = -1;

        return instance;
    }

    private void advance() {
        // Move on to next step
        if (++stepIndex >= steps.length) {
            // This steps back to 9 so that steps[stepIndex] stays valid for any later read.
            stepIndex--;
            finished = true;

            onFinished.run();
        } else {
            cursorSprite.setPosition(steps[stepIndex][1], steps[stepIndex][2]);
        }
    }

    @Override
    public final void update(long delta) {
        if (!finished) {
            if (advanceRequested) {
                cursorSprite.load();
                advanceRequested = false;

                advance();
            } else
                cursorSprite.update(delta);

            super.update(delta);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!finished) {
            // Drawing is skipped while an advance is pending, because stepIndex may still be -1.
            if (!advanceRequested) {
                canvas.save();
                canvas.translate(offsetX, offsetY);

                // The slide frame for this step is drawn first, then the cursor sprite at its own
                // position on top.
                cursorSprite.drawFrame(canvas, 0, 0, 0, steps[stepIndex][0]);
                cursorSprite.draw(canvas);

                canvas.restore();
            }

            // Draw UI
            super.draw(canvas);
        }
    }

    @Override
    public final void onTouch(Touch e) {
        super.onTouch(e);

        // A pending advance or a finished tutorial takes no tap.
        if (e.action == MotionEvent.ACTION_DOWN && !advanceRequested && !finished) {
            // A tap on the last step pushes stepIndex to 10, which ends the tutorial.
            advance();
        }
    }

    @Override
    public final void onEnter() {
        advanceRequested = true;
        // A fresh sprite is made on each entry, and the pending advance loads it and moves one
        // step on.
        cursorSprite = new AnimatedSprite(22);
    }

    @Override
    public final void onPause() {
        cursorSprite.unload();
    }
}
