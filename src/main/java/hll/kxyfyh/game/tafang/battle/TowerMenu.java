package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.DigitAtlas;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.Touch;
import hll.kxyfyh.game.tafang.MapData;

/**
 * Context menu that pops up when the player taps a placed tower.
 *
 * <p>An upgrade button and a sell button appear beside the tower and
 * fade and slide in over ten alpha steps ({@code alphaLevels}).</p>
 */
public final class TowerMenu extends Group {

    public TowerBase tower;
    private int state;
    BattleScreen host;
    Tile upgradeButton;
    private Tile sellButton;
    /**
     * Side codes for both buttons are 0 above, 1 below, 2 left and 3 right of the tower.
     */
    private byte sellSide;
    private byte upgradeSide;
    private int alphaIndex;
    private static final int[] alphaLevels;
    private long elapsedMs;
    private static final DigitAtlas buttonStyle;
    private static final float buttonSize;

    /** Build the two clickable buttons. */
    public TowerMenu(BattleScreen parent) {
        super(2);
        this.host = parent;
        upgradeButton = new Tile(new PointF(), GameGlobals.scaleWidth(60),
            buttonStyle, 39, 35);
        sellButton = new Tile(new PointF(), GameGlobals.scaleWidth(60),
            buttonStyle, 34, -1);

        add(upgradeButton);
        add(sellButton);

        upgradeButton.setListener(new BuildClickListener(this, parent));
        sellButton.setListener(new SellClickListener(this));

        upgradeButton.refreshBitmap();
        sellButton.refreshBitmap();
    }

    /**
     * Place the two buttons so they don't overlap the screen edge.
     *
     * <p>The algorithm picks a free side (top / bottom / left / right)
     * per button based on the host tower's screen-space position.</p>
     */
    public final void layoutButtons(float x, float y) {
        // The upgrade button goes left of the tower unless that crosses the left limit. It then
        // goes above, or below when too near the top.
        if (x - buttonSize < GameGlobals.toScreenX(50)) {
            if (y - buttonSize < GameGlobals.toScreenY(50)) {
                upgradeButton.setPosition(x, y + buttonSize);
                upgradeSide = 1;
            } else {
                upgradeButton.setPosition(x, y - buttonSize);
                upgradeSide = 0;
            }
        } else {
            upgradeSide = 2;
            upgradeButton.setPosition(x - buttonSize, y);
        }

        // The sell button goes right unless that crosses the right limit, with the same above or
        // below fallback.
        if (x + buttonSize > GameGlobals.toScreenX(804)) {
            if (y - buttonSize < GameGlobals.toScreenY(50)) {
                sellButton.setPosition(x, y + buttonSize);
                sellSide = 1;
            } else {
                sellButton.setPosition(x, y - buttonSize);
                sellSide = 0;
            }
        } else {
            sellButton.setPosition(x + buttonSize, y);
            sellSide = 3;
        }
    }

    /**
     * Switch to state {@code s}: 0 hidden, 1 opening, 2 open, 3 closing.
     */
    public final void setState(int s) {
        state = s;
        switch (s) {
            case 0:
                tower = null;
                break;

            case 1:
                // tower must be set before opening.
                layoutButtons(tower.getX(), tower.getY());
                // With no upgrade the upgrade button is disabled. Otherwise it is enabled only when
                // the gold covers the upgrade price.
                if (tower.resource.getUpId() == -1) {
                    upgradeButton.active = false;
                    upgradeButton.setLevelFrame(-1);
                } else {
                    int price = TowerBase.findResource(tower.resource.getUpId()).getPrice();
                    upgradeButton.active = host.hud.goldCounter.getValue() >= price;
                    upgradeButton.setLevelFrame(price);
                }

                sellButton.setLevelFrame(tower.resource.getSellPrice());

                elapsedMs = 0;
                alphaIndex = 0;
                break;

            case 3:
                elapsedMs = 0;
                // Closing fades from the top level back down.
                alphaIndex = alphaLevels.length - 1;
        }
    }

    @Override
    public final void update(long timeElapsed) {
        super.update(timeElapsed);
        switch (state) {
            case 1:
                elapsedMs += timeElapsed;
                // One alpha step per 10 ms, so opening or closing takes about 100 ms. After the
                // last step the loop only uses up the remaining time.
                while (elapsedMs > 10L) {
                    elapsedMs -= 10L;
                    if (alphaIndex + 1 >= alphaLevels.length) {
                        setState(2);
                        continue;
                    }
                    alphaIndex++;
                }
                // The tower is flashed on every update while the menu is opening or open.
                tower.flash();
                break;

            case 2:
                tower.flash();
                break;

            case 3:
                elapsedMs += timeElapsed;
                while (elapsedMs > 10L) {
                    elapsedMs -= 10L;
                    if (alphaIndex - 1 < 0) {
                        // State 0 clears tower, so nothing after this point in closing may use it.
                        setState(0);
                        continue;
                    }
                    alphaIndex--;
                }
        }
    }

    /** Render the visible portion of the menu — buttons fade and slide
     * during the opening and closing ramps.
     */
    @Override
    public final void draw(Canvas canvas) {
        // The paint is global, so its alpha is restored after the faded draw.
        int previousAlpha = GameGlobals.paint.getAlpha();
        switch (state) {
            case 1:
            case 3:
                GameGlobals.paint.setAlpha(alphaLevels[alphaIndex]);
                // The offset points toward the tower and shrinks as alpha rises. Example:
                // alphaIndex 0 gives the full buttonSize, and alphaIndex 4 gives 6/10 of it.
                float delta = buttonSize * (alphaLevels.length - alphaIndex) / (float)alphaLevels.length;

                canvas.save();
                // Each translate points from the button's side back toward the tower, so the
                // button slides outward as it fades in.
                switch (upgradeSide) {
                    case 0:
                        canvas.translate(0, delta);
                        break;

                    case 1:
                        canvas.translate(0, -delta);
                        break;

                    case 2:
                        canvas.translate(delta, 0);
                        break;

                    case 3:
                        canvas.translate(-delta, 0);
                        break;
                }

                upgradeButton.draw(canvas);
                canvas.restore();

                canvas.save();

                switch (sellSide) {
                    case 0:
                        canvas.translate(0, delta);
                        break;

                    case 1:
                        canvas.translate(0, -delta);
                        break;

                    case 2:
                        canvas.translate(delta, 0);
                        break;

                    case 3:
                        canvas.translate(-delta, 0);
                        break;
                }

                sellButton.draw(canvas);
                canvas.restore();
                GameGlobals.paint.setAlpha(previousAlpha);
                break;

            case 2:
                super.draw(canvas);
                break;
        }
    }

    @Override
    public final void onTouch(Touch event) {
        switch (state) {
            // Only the open menu takes touches. The buttons handle the touch first, then any
            // active down starts closing.
            case 2:
                super.onTouch(event);
                if (event.isActive() && event.action == MotionEvent.ACTION_DOWN)
                    setState(3);
        }
    }

    /** Sets the upgrade button's value to 123. */
    public final void showUpgradeButton() {
        upgradeButton.setLevelFrame(123);
    }

    /** Sets the sell button's value to 100. */
    public final void showSellButton() {
        sellButton.setLevelFrame(100);
    }

    static {
        buttonSize = GameGlobals.scaleWidth(100);

        alphaLevels = new int[10];
        // The levels are 25, 51, 76 ... 255, and the last one is fully opaque.
        for (int step = 0; step < alphaLevels.length; step++)
            alphaLevels[step] = (int)((step + 1) * 25.5f);

        buttonStyle = new DigitAtlas(MapData.digitRects, GameGlobals.scaleWidth(1));
    }
}
