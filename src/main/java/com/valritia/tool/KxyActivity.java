/*
 * Base activity that forwards lifecycle and key events to the SceneView returned by getScene and
 * controls music through GameGlobals. Music is paused in onPause but resumed only when the window
 * regains focus.
 */
package com.valritia.tool;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.playphone.psgn.PSGNTrackingActivity;

public abstract class KxyActivity extends PSGNTrackingActivity {
	protected Handler handler;

	private Runnable finishTask = new RedrawTask(this);

	public final void scheduleFinish() {
		// handler is created in onCreate, so this may be called only after onCreate has run.
		handler.post(finishTask);
	}
	
	protected abstract SceneView getScene();

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		this.handler = new Handler();
		
		GameGlobals.init(this);				
	}

	@Override
	protected void onDestroy() {		
		GameGlobals.stopMusic();
		
		SceneView scene = getScene();
		if (scene != null)
			scene.quit();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SceneView scene = getScene();
		// When a scene is present, its onKeyDown answer is final and the default key handling is
		// skipped.
		return scene != null ? scene.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		SceneView scene = getScene();
		if (scene != null)
			scene.pause();
		
		GameGlobals.pauseMusic();
	}

	@Override
	protected void onResume() {		
		SceneView scene = getScene();
		if (scene != null)
			scene.restart();
		
		super.onResume();		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {		
		super.onWindowFocusChanged(hasFocus);
	 
		if (hasFocus)
			GameGlobals.resumeMusic();
	}
}
