/*
 * Waits a second on its own thread and then posts the command through the screen's handler, so the
 * service is started from the main thread.
 */
package com.renlavex.fm.media.activity;

/**
 * Sends the player's service a command a second later, on the main thread (1 plays the current
 * story, 2 resumes it), as after a phone call.
 */
public class PlayStartRunnable implements Runnable {

	private final PlayOnLineMP3Activity activity;
	private final int start;

	public PlayStartRunnable(PlayOnLineMP3Activity activity, int start) {
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		try {
			// The wait blocks only this worker thread, never the screen.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupted wait sends no command.
			return;
		}
		activity.mainHandler.obtainMessage(3, start, 0).sendToTarget();
	}
}
