/*
 * A Runnable that holds one KxyActivity and finishes it when run, so the finish can be posted to
 * run later.
 */
package com.valritia.tool;

/**
 * Posted by KxyActivity.scheduleFinish; ends the activity.
 */
final class RedrawTask implements Runnable {
	private final KxyActivity activity;

	RedrawTask(KxyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
