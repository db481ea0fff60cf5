/*
 * Polls the shared player once a second on a worker thread and posts position and duration as
 * message 1 until the screen is finishing or destroyed.
 */
package com.renlavex.fm.media.activity;

import android.media.MediaPlayer;

import com.renlavex.fm.media.service.MyService;

/** Sends the player screen the progress of the story that plays, once a second, while it is open. */
public class StartTaskRunnable implements Runnable {

	private final PlayOnLineMP3Activity activity;

	public StartTaskRunnable(PlayOnLineMP3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!activity.isFinishing() && !activity.isDestroyed()) {
			// The shared player is read once per turn so that the null check and the calls use the
			// same object.
			MediaPlayer player = MyService.mMediaPlayer;
			try {
				if (player != null && player.isPlaying()) {
					activity.mainHandler.obtainMessage(1, player.getCurrentPosition(), player.getDuration()).sendToTarget();
				}
				Thread.sleep(1000);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
