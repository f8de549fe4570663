/*
 * Base for game scenes: a node group that holds its host and offers a shared random source.
 */
package com.valritia.tool;

import hll.kxyfyh.engine.Group;

import java.util.Random;

public abstract class GameScene extends Group {
	public static GameScene current;

	protected GameScene(GameHost host) {
		this.host = host;
	}
	
	public GameScene(GameHost host, int z) {
		super(z);

		current = this;
		this.host = host;
	}
	
	private static Random random;
	public GameHost host;
	
	/**
	 * 加载当前场景
	 */
	protected void onLoad() {
	}

	/**
	 * 变更场景时进入场景的处理
	 */
	public void onEnter() {
	}

	/**
	 * n must be positive, as Random.nextInt throws otherwise.
	 */
	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	public final GameHost getHost() {
		return host;
	}

	/**
	 * 判断是否在某半径范围内
	 */
	public static boolean isWithinRadius(float a, float b, float radius) {
		// radius is compared with the squared distance as given: a=3 and b=4 give 25, which counts
		// as within only if radius is above 25.
		return a * a + b * b < radius;
	}

	public void onPause() {}

	public void onResume() {}

	static {
		random = new Random();
	}
}
