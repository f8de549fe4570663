/*
 * Base SurfaceView for the game. It keeps the owning KxyActivity, exposes it through GameHost, and
 * leaves per-frame update and drawing to subclasses.
 */
package com.valritia.tool;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class BaseGameView extends SurfaceView
  implements SurfaceHolder.Callback,GameHost {

	protected KxyActivity activity;

	public BaseGameView (KxyActivity activity) {
		super(activity);
		this.activity    = activity;
	}

	@Override
	public final KxyActivity getActivity() {
		return activity;
	}
	protected abstract void update(long delta);

	protected abstract void render(Canvas canvas);
}
