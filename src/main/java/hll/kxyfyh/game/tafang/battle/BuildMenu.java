/*
 * Builds the battle HUD: wave and gold counters, a lives readout and three tower buttons whose
 * prices come from tower resources 1, 11 and 21. Holding a button (handled by BuildMenuListener)
 * sets radius, which starts placement. While radius is above zero, onTouch tracks the finger, and
 * draw paints a range ring there that changes gradient when a slot is within one cell. On release
 * the buttons slide back and, if a slot was picked, the game builds the selected tower there.
 * updateButtons enables each button only while gold covers its price.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.view.MotionEvent;

import com.valritia.tool.GameGlobals;

import hll.kxyfyh.engine.AnimatedSprite;
import hll.kxyfyh.engine.DigitAtlas;
import hll.kxyfyh.engine.Group;
import hll.kxyfyh.engine.NumberDisplay;
import hll.kxyfyh.engine.Sprite;
import hll.kxyfyh.engine.Touch;
import hll.kxyfyh.game.tafang.MapData;

import java.util.Vector;

public final class BuildMenu extends Group {
    SlidingButton[] buttons;
    NumberDisplay livesDisplay;
    NumberDisplay maxLivesDisplay;
    AnimatedSprite livesIcon;
    GoldCounter goldCounter;
    WaveCounter waveCounter;
    PointF origin;
    private PointF touchPoint;
    /**
     * Built fresh by BuildMenuListener for each hold. This shader is used while no slot is near
     * the touch, and selectedGradient replaces it while one is.
     */
    RadialGradient idleGradient;
    RadialGradient selectedGradient;
    /**
     * The held button's value (1, 2 or 3), set by BuildMenuListener and passed to fireTower on
     * release.
     */
    int selectedKind;
    /**
     * Range of the selected tower in pixels. Zero means no placement is in progress; any positive
     * value shows the ring and turns on slot tracking in onTouch.
     */
    int radius;

    /**
     * Full-circle arc whose bounds BuildMenuListener sets to -radius..radius, so after translating
     * to the touch point it is drawn centred on the finger.
     */
    ShapeDrawable ring;

    BattleScreen game;

    public BuildMenu(BattleScreen battleScreen) {
        super(10);
        ring = new ShapeDrawable(new ArcShape(0, 360));
        origin = new PointF();
        game = battleScreen;
        // This 0.8-scaled atlas is shared by the wave counter and both lives displays. The gold
        // counter gets its own atlas at scale 1.
        DigitAtlas digitAtlas = new DigitAtlas(MapData.digitRects,
            GameGlobals.scaleWidth(0.8F));
        waveCounter = new WaveCounter(digitAtlas);
        waveCounter.setPosition(GameGlobals.scaleWidth(5),
            GameGlobals.screenHeight - GameGlobals.scaleHeight(125));
        waveCounter.setState(1);
        buildButtons();
        add(waveCounter);
        DigitAtlas digitAtlas2 = new DigitAtlas(MapData.digitRects,
            GameGlobals.scaleWidth(1));
        goldCounter = new GoldCounter(digitAtlas2);
        goldCounter.setPosition(GameGlobals.scaleWidth(5),
            GameGlobals.screenHeight - GameGlobals.scaleHeight(66));
        add(goldCounter);
        livesIcon = new AnimatedSprite(15);
        livesDisplay = new NumberDisplay(digitAtlas, 3);
        maxLivesDisplay = new NumberDisplay(digitAtlas, 3);
        // The lives icon is placed from this sprite's left/top corner, and the two lives numbers
        // sit just above and below its x/y.
        Sprite sprite = new Sprite(65, GameGlobals.screenWidth
            - GameGlobals.scaleWidth(75),
            GameGlobals.screenHeight - GameGlobals.scaleHeight(35));
        livesIcon.setPosition(
            sprite.left + GameGlobals.scaleWidth(60),
            sprite.top + GameGlobals.scaleHeight(40));
        livesIcon.reset();
        livesIcon.playAnimation(1);
        livesDisplay.setPosition(sprite.x, sprite.y
            - GameGlobals.scaleHeight(5));
        livesDisplay.setAlign((byte)40);
        maxLivesDisplay.setPosition(sprite.x, sprite.y
            + GameGlobals.scaleHeight(5));
        maxLivesDisplay.setAlign((byte)20);
        add(livesDisplay);
        add(maxLivesDisplay);
        add(sprite);
        add(livesIcon);
        depth = 1000;
    }

    /**
     * Lays out three buttons 100 scaled pixels apart around the screen centre, with values 1, 2
     * and 3. Their prices come from resources 1, 11 and 21, the same ids BuildMenuListener uses
     * for range, so a button's price and ring belong to one tower. All three share one listener.
     */
    private void buildButtons() {
        BuildMenuListener listener = new BuildMenuListener(this);
        buttons = new SlidingButton[3];
        buttons[0] = new SlidingButton(1, new PointF(
            GameGlobals.centerX - GameGlobals.scaleWidth(100),
            GameGlobals.screenHeight - GameGlobals.scaleHeight(40)),
            GameGlobals.scaleWidth(40), 40, 36, 41, TowerBase
                .findResource(1).getPrice());
        buttons[0].setLabelPosition(GameGlobals.scaleWidth(43),
            GameGlobals.scaleHeight(48));
        buttons[1] = new SlidingButton(2, new PointF(
            GameGlobals.centerX - GameGlobals.scaleWidth(0),
            GameGlobals.screenHeight - GameGlobals.scaleHeight(40)),
            GameGlobals.scaleWidth(40), 42, 37, 43, TowerBase
                .findResource(11).getPrice());
        buttons[1].setLabelPosition(GameGlobals.scaleWidth(41),
            GameGlobals.scaleHeight(46));
        buttons[2] = new SlidingButton(3, new PointF(
            GameGlobals.centerX + GameGlobals.scaleWidth(100),
            GameGlobals.screenHeight - GameGlobals.scaleHeight(43)),
            GameGlobals.scaleWidth(40), 44, 38, 45, TowerBase
                .findResource(21).getPrice());
        buttons[2].setLabelPosition(GameGlobals.scaleWidth(36),
            GameGlobals.scaleHeight(52));
        for (SlidingButton button : buttons) {
            button.refreshBitmap();
            button.setListener(listener);
            add(button);
        }
    }

    /**
     * touchPoint is created here, not in the constructor, so init must run before the first
     * onTouch or draw.
     */
    protected final void init() {
        super.init();
        touchPoint = new PointF();
    }

    /**
     * Animation 2 replaces the idle animation 1 started in the constructor, marking the change in
     * lives.
     */
    public final void updateLives(int lives) {
        livesDisplay.setValue(lives);
        livesIcon.playAnimation(2);
    }

    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (radius > 0) {
            canvas.save();
            canvas.translate(touchPoint.x, touchPoint.y);
            ring.draw(canvas);
            // The ring's own bounds are reused to draw a full circle with ringPaint over the
            // gradient fill.
            TowerBase.tmpRect.set(ring.getBounds());
            canvas.drawArc(TowerBase.tmpRect, 0.0F, 360F, true,
                TowerBase.ringPaint);
            canvas.restore();
        }
    }

    /**
     * The touch position is stored on every event, even when no placement is active, so the ring
     * always follows the latest point.
     */
    public final void onTouch(Touch touch) {
        touchPoint.set(touch.x, touch.y);
        if (radius > 0)
            switch (touch.action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Pick the nearest slot within one cell of the touch
                    double d = MapData.cellSize;
                    Blast towerslot = null;
                    for (Blast towerslot2 : (Vector<Blast>) game.getSlots()) {
                        double d2 = Math.hypot(
                            towerslot2.position.x - touch.x, towerslot2.position.y
                                - touch.y);
                        // Strict comparison, so a slot exactly one cell away is ignored and on a
                        // tie the earlier slot in the vector wins. Example: with cellSize 40 and
                        // slots at distances 30 and 25, d drops to 30 and then to 25, and the
                        // second slot is chosen.
                        if (d2 < d) {
                            d = d2;
                            towerslot = towerslot2;
                        }
                    }

                    // The ring colour shows whether releasing here would build.
                    if (towerslot != null)
                        ring.getPaint().setShader(selectedGradient);
                    else
                        ring.getPaint().setShader(idleGradient);
                    // An up ends placement. Clearing radius hides the ring, and the buttons
                    // slide back whether or not a tower was placed.
                    if (touch.action == MotionEvent.ACTION_UP) {
                        radius = 0;
                        for (SlidingButton button : buttons)
                            button.retract();
                        // radius is already zero, so the build happens after placement mode has
                        // ended and later touches no longer drive the ring.
                        if (towerslot != null)
                            game.fireTower(selectedKind,
                                towerslot);
                    }
                    break;
            }
        // Children still get every touch, so the buttons see the press and hold that start
        // placement.
        super.onTouch(touch);
    }

    public final boolean isActive() {
        return !dead;
    }

    /**
     * A button is enabled when gold is greater than or equal to its price: gold 100 enables a
     * price-100 button, gold 99 does not. This does not run on its own and must be called after
     * gold changes.
     */
    public final void updateButtons() {
        int i = goldCounter.getValue();
        for (SlidingButton button : buttons)
            button.enabled = i >= button.getPrice();

    }
}
