/*
 * Fetches the babies on the thread running this task and posts them as BABIES; SquareHandler
 * replaces the screen's list only when obj is a list.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.newapi.base.Baby;

/** Loads the logged-in user's babies into the square screen's list. */
public class BabyInfoLoader implements Runnable {

	private final SquareActivity activity;

	public BabyInfoLoader(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.BABIES, Baby.getBabysInfo(activity.context)));
	}
}
