package com.renlavex.gst.common.activity;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Lets the image loads and worker threads that a test leaves running end before the next test sets up.
 * What they post then goes with the main looper that the next set-up clears, instead of running while
 * Robolectric builds the next application, where a screen's handler finds no application.
 */
public class QuietBetweenTests extends RunListener {

	private static final long LIMIT_MILLIS = 5000;

	@Override
	public void testFinished(Description description) throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT_MILLIS;
		while (busy() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** Whether a thread other than the server's and this one still runs or waits for a lock. */
	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Thread.State state = thread.getState();
			if (thread != Thread.currentThread() && !thread.isDaemon() && !"HTTP-Dispatcher".equals(thread.getName())
					&& (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}
}
