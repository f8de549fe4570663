/*
 * Shows a two-button yes/no choice around one center point and dims the screen behind it.
 * expandButtons opens both buttons, and a touch on either sets selected and retracts both. The
 * retraction hook on button 1 then calls onYes or onNo, which do nothing here unless overridden.
 */
package hll.kxyfyh.game.tafang.battle;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.valritia.tool.GameGlobals;
import hll.kxyfyh.engine.Group;

public class ConfirmPanel extends Group {
    RadialItem[] buttons;
    boolean selected = false;
    PointF position;

    public ConfirmPanel(PointF position) {
        super(2);

        this.position = position; // Center of check/no buttons
        this.buttons = new RadialItem[2];

        buttons[0] = new RadialItem(0, 17, 16, position, 180, GameGlobals.scaleWidth(80.0f), GameGlobals.scaleWidth(50.0f));
        buttons[1] = new RadialItem(0, 18, 16, position, 0, GameGlobals.scaleWidth(80.0f), GameGlobals.scaleWidth(50.0f));

        // Listeners
        buttons[0].setListener(new YesButtonListener(this));
        buttons[1].setListener(new NoButtonListener(this));

        // Retraction listener only on one of them
        buttons[1].retractListener = new ConfirmListener(this);

        for (RadialItem b : buttons)
            add(b);
    }

    @Override
    public final void update(long delta) {
        super.update(delta);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Black with an alpha taken from button 0's progress: at 1.0 the top byte is 125, a partly
        // dark overlay, and at 0 nothing shows.
        canvas.drawColor((int) (125 * buttons[0].progress) << 24);
        super.draw(canvas);
    }

    public void onNo() {
    }

    public final void expandButtons() {
        for (RadialItem button : buttons) {
            button.refreshBitmap();
            button.expand();
        }
    }

    public final void retractButtons() {
        for (RadialItem button : buttons)
            button.retract();
    }

    public void onYes() {
    }
}
