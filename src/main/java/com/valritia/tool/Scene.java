package com.valritia.tool;

/**
 * Scene whose entering work sits in onResume. SceneView calls onUnload on the scene being
 * entered, so this passes that call on to onResume.
 */
public abstract class Scene extends GameScene {
	public Scene(GameHost host, int z) {
		super(host, z);
	}

	@Override
	public void onUnload() {
		onResume();
	}
}
