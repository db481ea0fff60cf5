/*
 * Runnable that reports one analytics event for the current story, naming it by title and choosing
 * the event by whether it streams.
 */
package com.renlavex.fm.media.activity;

import com.umeng.analytics.MobclickAgent;

/** Tells the analytics agent that the player screen opened a story, from the web or from the card. */
public class InitTaskRunnable implements Runnable {

	private final PlayOnLineMP3Activity activity;

	public InitTaskRunnable(PlayOnLineMP3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// currentIndex must be within titles here, or the run fails with an index error.
		String title = PlayOnLineMP3Activity.titles[PlayOnLineMP3Activity.currentIndex];
		MobclickAgent.onEvent(activity, PlayOnLineMP3Activity.isOnline ? "open_a_story" : "open_downloaded_story", title);
	}
}
