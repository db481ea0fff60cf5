/*
 * Main-looper handler that, when the sleep timer fires, pauses a playing story through the
 * screen's command 2.
 */
package com.renlavex.fm.media.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renlavex.fm.media.service.MyService;

/** Pauses the story when the player's sleep timer (message 1) runs out. */
public class TimerHandler extends Handler {

	private final PlayOnLineMP3Activity activity;

	public TimerHandler(PlayOnLineMP3Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Command 2 toggles, so checking isPlaying keeps the timer from restarting a story that is
		// already paused.
		if (msg.what == 1 && MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying()) {
			activity.saveAndStartService(2);
		}
	}
}
