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
    private AnimatedSprite grid;

    private static BattleScreen instance;

    /**
     * Single shared instance. host is used only on the first call, and onLoad runs only once.
     * Later calls just reset listener, selection, mode and grid.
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
        instance.mode = 0;
        instance.grid.load();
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
        super.update(timePassed);
        // listener comes from show and must be non-null, or every update throws.
        listener.onBattle(this);
    }
    
    /**
     * @see com.valritia.tool.GameScene#draw(android.graphics.Canvas)
     */
    @Override
    public final void draw(Canvas canvas)
    {
        // Cleared to black first so the sprites drawn by super land on top.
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
        this.grid = new AnimatedSprite(19);
        // Anchored 30 scaled units in from the bottom-right corner; both offsets use scaleWidth.
        this.grid.setPosition(
                GameGlobals.screenWidth - GameGlobals.scaleWidth(30.0f),
                GameGlobals.screenHeight - GameGlobals.scaleWidth(30.0f));
        this.add(this.grid);
    }

    private int selected;

    private int mode;

    public final void setMode(int mode)
    {
        this.mode = mode;
    }
    
    /**
     * 进入场景
     * 
     * @see com.valritia.tool.GameScene#onEnter()
     */
    @Override
    public final void onEnter()
    {
        this.grid.load();
    }

    public final int getMode()
    {
        return this.mode;
    }


}
