/*
 * Clears any pending sleep timer and, when the chosen label holds digits, schedules message 1 on
 * the screen's timer handler after that many minutes.
 */
package com.renlavex.fm.media.activity;

import android.content.DialogInterface;

import com.renlavex.fm.R;

/**
 * Sets the sleep timer to the item chosen in the timer dialog: an item such as "30分钟后停止"
 * stops the story in that many minutes, an item without a number turns the timer off.
 */
public class TimerConfirmListener implements DialogInterface.OnClickListener {

	private final PlayOnLineMP3Activity activity;
	private final ChoiceListener choice;

	public TimerConfirmListener(PlayOnLineMP3Activity activity, ChoiceListener choice) {
		this.activity = activity;
		this.choice = choice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Removing first means only one timer is ever pending, and choosing an item without digits
		// simply cancels it.
		activity.timerHandler.removeMessages(1);
		// Every non-digit is stripped: "30分钟后停止" leaves "30", which gives 30 × 60000 = 1,800,000
		// ms.
		String minutes = activity.getResources().getStringArray(R.array.ttsMode)[choice.which].replaceAll("\\D", "");
		if (!minutes.isEmpty()) {
			activity.timerHandler.sendEmptyMessageDelayed(1, Integer.parseInt(minutes) * 60000L);
		}
	}
}
