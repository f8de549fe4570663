/*
 * Carries one touch event to SceneView.onTouch when the queued task runs on the game loop.
 */
package com.valritia.tool;

final class TouchEventTask implements Runnable {
		final private hll.kxyfyh.engine.Touch       touchEvent;
		final SceneView  view;

		TouchEventTask(SceneView sceneView,hll.kxyfyh.engine.Touch touchEvent) {
			this.view = sceneView;
			this.touchEvent            = touchEvent;
		}

		@Override
		public final void run() {
			view.onTouch(touchEvent);
		}
	}
