/*
 * Reacts to call state changes by sending the player screen the toggle command and tracking, in
 * the screen's static flag, whether a call caused the pause.
 */
package com.renlavex.fm.media.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renlavex.fm.media.service.MyService;

/** Pauses the story while the phone rings or a call goes on, and resumes it when the call ends. */
public class CallStateListener extends PhoneStateListener {

	private final PlayOnLineMP3Activity activity;

	public CallStateListener(PlayOnLineMP3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
			if (MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying()) {
				// The flag records that a call did the pausing, so when the call ends only a story
				// the call stopped is resumed, not one the user paused.
				PlayOnLineMP3Activity.paused = true;
				activity.saveAndStartService(2);
			}
		} else if (state == TelephonyManager.CALL_STATE_IDLE && PlayOnLineMP3Activity.paused) {
			PlayOnLineMP3Activity.paused = false;
			activity.startPlayThread(2);
		}
	}
}
