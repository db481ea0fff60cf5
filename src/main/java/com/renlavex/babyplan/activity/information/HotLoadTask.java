/*
 * Posts the result of getHotPosts as HOT_POSTS. SquareHandler ignores a null or empty list, so the
 * slides already shown, cached ones included, stay.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.newapi.base.HotPosts;

/** Loads the forum's hot threads, the square's slides; null when they did not change. */
public class HotLoadTask implements Runnable {

	private final Square1Activity activity;

	public HotLoadTask(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.HOT_POSTS,
				HotPosts.getHotPosts(activity.context)));
	}
}
