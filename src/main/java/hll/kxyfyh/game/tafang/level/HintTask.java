/*
 * Runnable that sets the activity's ad container to top gravity and makes it visible. It changes
 * Android views, so it has to run on the UI thread.
 */
package hll.kxyfyh.game.tafang.level;

import android.view.Gravity;
import android.view.View;

import hll.kxyfyh.game.tafang.GameActivity;

final class HintTask implements Runnable
{
    @Override
    public final void run()
    {
        GameActivity.instance.adContainer.setGravity(Gravity.TOP);
        GameActivity.instance.adContainer.setVisibility(View.VISIBLE);
    }

    final ResultScene scene;

    HintTask(ResultScene game)
    {
        super();
        this.scene = game;
    }
}
