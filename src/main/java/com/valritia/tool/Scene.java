/*
 * Lets GameScene subclasses put their entering setup only in onResume and still have it run on
 * enter.
 */
package com.valritia.tool;

/**
 * Scene whose entering work sits in onResume, so this passes onEnter on to it.
 */
public abstract class Scene extends GameScene {
	public Scene(GameHost host, int z) {
		super(host, z);
	}

	@Override
	public void onEnter() {
		onResume();
	}
}
