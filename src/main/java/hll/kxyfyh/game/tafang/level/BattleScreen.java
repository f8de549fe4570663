/*
 * Shared loading screen. show builds it once; after that, each update advances the scene and
 * passes it to the current BattleCallback, which can record progress through setStep and getStep.
 * Draw clears to black and shows a spinner animation placed 30 scaled units in from the right and
 * bottom edges.
 */
package hll.kxyfyh.game.tafang.level;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valritia.tool.GameGlobals;
import com.valritia.tool.GameHost;
import com.valritia.tool.GameScene;

import hll.kxyfyh.engine.AnimatedSprite;

public final class BattleScreen extends GameScene
{
    private AnimatedSprite spinner;

    private static BattleScreen instance;

    /**
     * Single shared instance. host is used only on the first call, and onLoad runs only once.
     * Later calls just reset listener, selection, step and spinner.
     */
    public synchronized static BattleScreen show(GameHost host,
            BattleCallback listener)
    {
        if (instance == null)
        {
            instance = new BattleScreen(host);
            instance.onLoad();
        }
        instance.listener = listener;
        instance.selected = -1;
        instance.step = 0;
        instance.spinner.load();
        return instance;
    }

    private BattleScreen(GameHost host)
    {
        super(host, 1);
        this.paint.setColor(Color.WHITE);
    }

    private Paint paint = new Paint();

    private BattleCallback listener;

    /**
     * 更新
     * 
     * @see com.valritia.tool.GameScene#update(long)
     */
    @Override
    public final void update(long timePassed)
    {
        // The scene's own update runs first, then the listener. show must have set listener, or
        // this line throws a NullPointerException.
        super.update(timePassed);
        listener.onLoadStep(this);
    }
    
    /**
     * @see com.valritia.tool.GameScene#draw(android.graphics.Canvas)
     */
    @Override
    public final void draw(Canvas canvas)
    {
        // Filling black first means the spinner is drawn over a cleared frame.
        canvas.drawColor(Color.BLACK);
        super.draw(canvas);
    }

    /**
     * 加载场景
     * 
     * @see com.valritia.tool.GameScene#onLoad()
     */
    @Override
    protected final void onLoad()
    {
        this.spinner = new AnimatedSprite(19);
        this.spinner.setPosition(
                GameGlobals.screenWidth - GameGlobals.scaleWidth(30.0f),
                GameGlobals.screenHeight - GameGlobals.scaleWidth(30.0f));
        this.add(this.spinner);
    }

    private int selected;

    /**
     * Every show call resets this to 0. After that only setStep changes it, so it holds whatever
     * the listener last recorded.
     */
    private int step;

    public final void setStep(int step)
    {
        this.step = step;
    }
    
    /**
     * 进入场景
     * 
     * @see com.valritia.tool.GameScene#onEnter()
     */
    @Override
    public final void onEnter()
    {
        // Runs on each entry, on top of the load already done in show.
        this.spinner.load();
    }

    public final int getStep()
    {
        return this.step;
    }


}
