/*
 * Carries one key event to SceneView.onKey when the queued task runs on the game loop.
 */
package com.valritia.tool;

final class KeyEventTask implements Runnable {
		final private hll.kxyfyh.engine.Point       keyEvent;
		final SceneView  view;

		KeyEventTask (SceneView sceneView,hll.kxyfyh.engine.Point keyEvent) {
			this.view = sceneView;
			this.keyEvent            = keyEvent;
		}

		@Override
		public final void run() {
			view.onKey(keyEvent);
		}
	}
