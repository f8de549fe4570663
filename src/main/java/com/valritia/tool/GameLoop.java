/*
 * Runs the game's frame loop on its own thread. It waits until a frame is requested and the loop
 * is not paused, runs the queued tasks, and updates the renderer with the elapsed milliseconds. It
 * then draws to the surface and sleeps out the rest of frameDelayMs. Other threads drive it
 * through requestFrame, queueTask, pause, resumeLoop and quit, each of which takes the loop's
 * monitor.
 */
package com.valritia.tool;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * 游戏主循环进程类
 */
public final class GameLoop extends Thread {
	private boolean exitRequested;
	private boolean frameRequested;
	private boolean paused;
	private ArrayList pendingTasks;
	private SurfaceHolder surfaceHolder;
	private BaseGameView renderer;
	private BaseGameView activeRenderer;
	/**
	 * 40 ms per frame targets about 25 frames per second; lastFrameTime is static and therefore
	 * shared by every loop.
	 */
	public static int frameDelayMs = 40;
	public static long lastFrameTime = 0;

	public GameLoop(BaseGameView renderer, SurfaceHolder surfaceHolder) {
		this.renderer = renderer;
		activeRenderer = renderer;
		this.surfaceHolder = surfaceHolder;
		pendingTasks = new ArrayList();
		exitRequested = false;
		frameRequested = false;
		paused = false;
	}

	private Runnable pollTask()
	{
		Runnable task = null;
		 synchronized (this) {
             if (pendingTasks.size() > 0) {
                 task = (Runnable) pendingTasks.remove(0);
             }
         }
		return task;
	}
	
	public final void requestFrame() {
		synchronized (this) {
			frameRequested = true;
			notify();
		}
	}

	/**
	 * Does not notify, so a queued task runs only when the loop next wakes for a frame.
	 */
	public final void queueTask(Runnable runnable) {
		synchronized (this) {
			pendingTasks.add(runnable);
		}
	}

	/**
	 * 暂停主循环进程
	 */
	public final void pause() {
		synchronized (this) {
			paused = true;
		}
	}

	/**
	 * 继续主循环进程
	 */
	public final void resumeLoop() {
		synchronized (this) {
			paused = false;
			// Clearing lastFrameTime makes the next frame skip update, so the time spent paused is
			// not passed on as one large step.
			lastFrameTime = 0;
			notify();
		}
	}

	/**
	 * 结束主循环进程并等待其退出
	 */
	public final void quit() {
		synchronized (this) {
			exitRequested = true;
			notify();
		}

		try {
			// Waits for run to return; if called from the loop thread itself, join would never
			// return.
			join();
		} catch (InterruptedException e) {
			currentThread().interrupt();
		}
	}
	
	/**
	 * 主循环进程运行处理
	 */
	@Override
	public final void run() {

		Canvas canvas = null;

		long lastTime;
		while (!exitRequested) {
			synchronized (this) {
				if (activeRenderer == null || activeRenderer != renderer) {
					activeRenderer = renderer;
				}
			}

			synchronized (this) {
				// Nothing here clears frameRequested, so after the first requestFrame the loop
				// keeps running frame after frame until it is paused or told to exit.
				while (!exitRequested && (paused || !frameRequested))
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				// We're now running. Handle as many enqueued tasks as there
				// are.
				lastTime = System.currentTimeMillis();
				Runnable task;
				while ((task = pollTask()) != null)
					task.run();

				if (exitRequested)
					return;
			}

			// Update and render outside the task lock.
			synchronized (this) {
				if (activeRenderer == null || activeRenderer != renderer) {
					activeRenderer = renderer;
				}
			}

			synchronized (surfaceHolder) {
				// Work out how much time has passed since the last frame
				// starting.
				long now = SystemClock.uptimeMillis();
				if (lastFrameTime > 0) {
					activeRenderer.update(now - lastFrameTime);
				}
				lastFrameTime = now;

				try {
					canvas = surfaceHolder.lockCanvas();
					GameGlobals.canvas = canvas;
					if (canvas != null) // Null check
					{
						try {
							activeRenderer.render(canvas);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} finally {
					if (canvas != null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}

				// Now, if we have some time to spare, let's pause.
				long lapsed = System.currentTimeMillis() - lastTime;
				// Example: if the tasks, update and draw took 15 ms, the thread sleeps 25 ms, and
				// it still holds the surface holder lock while it sleeps.
				if (lapsed < frameDelayMs)
					try {
						Thread.sleep(frameDelayMs - lapsed);
					} catch (InterruptedException e) {
					}
			}
		}
	}
	
	
}
