/*
 * Overrides the shared story service with three changes. MSG 2 toggles pause. Playback reads the
 * screen's static url list and index. A finished track hands control back to the screen. Every
 * other start goes to the parent.
 */
package com.renlavex.fm.media.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.renlavex.fm.R;
import com.renlavex.fm.media.activity.PlayOnLineMP3Activity;

import java.io.IOException;

/**
 * The story service of PlayOnLineMP3Activity: the app's story service (one MediaPlayer for the
 * whole app, the floating player's broadcasts), playing the track that PlayOnLineMP3Activity has
 * current. MSG 1 plays it, MSG 2 pauses or resumes it; when a track ends the screen goes on as its
 * play mode says.
 */
public class MyService extends com.renlavex.gst.common.activity.MyService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing MSG counts as 1, and a null intent (a sticky restart) is also passed to the
		// parent.
		if (intent == null || intent.getIntExtra("MSG", 1) != 2) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				} else {
					mMediaPlayer.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The state is read back after the toggle, so the button shows what the player really
			// does even when the toggle threw.
			showState(mMediaPlayer.isPlaying());
		}
		// Sticky, so the system restarts the service with a null intent, which the check above
		// sends to the parent.
		return START_STICKY;
	}

	@Override
	public void playMusic() {
		String[] urls = PlayOnLineMP3Activity.mp3Urls;
		int index = PlayOnLineMP3Activity.currentIndex;
		// A bad index or missing url leaves the current playback as it is.
		if (urls == null || index < 0 || index >= urls.length || urls[index] == null) {
			return;
		}
		try {
			// setDataSource works only on an idle player, and reset brings it there from any
			// earlier track.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(urls[index]);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					if (PlayOnLineMP3Activity.progressSeekBar != null) {
						PlayOnLineMP3Activity.progressSeekBar.setMax(mp.getDuration());
					}
					showState(true);
				}
			});
			// Preparing asynchronously keeps network buffering off the main thread, and playback
			// starts only in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// instanceof is also false when the stored context is null, so nothing advances once the
		// screen is gone.
		if (PlayOnLineMP3Activity.context instanceof PlayOnLineMP3Activity) {
			((PlayOnLineMP3Activity) PlayOnLineMP3Activity.context).playNext();
		}
	}

	private static void showState(boolean playing) {
		PlayOnLineMP3Activity.isPlaying = playing;
		if (PlayOnLineMP3Activity.timerButton != null) {
			PlayOnLineMP3Activity.timerButton.setBackgroundResource(playing ? R.drawable.play_btn : R.drawable.stop_btn);
		}
	}
}
