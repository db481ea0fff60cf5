/*
 * Reads the stored JSON for its key and posts it parsed: HOT_POSTS for "cache_bbs_hot", FORUMS for
 * any other key. The same task therefore serves both lists.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.common.util.ContentCache;
import com.renlavex.newapi.base.Forum;
import com.renlavex.newapi.base.HotPosts;

/**
 * Shows what the forum's lists held when last loaded, before the server answers: "cache_bbs"
 * holds the forums, "cache_bbs_hot" the hot threads.
 */
public class CacheLoadTask implements Runnable {

	private final Square1Activity activity;
	private final String key;

	public CacheLoadTask(Square1Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void run() {
		String json = new ContentCache().getCache(activity.context, key);
		// With nothing cached yet, as on a first start, nothing is posted and the lists wait for
		// the server.
		if (json == null || json.equals("")) {
			return;
		}
		if (key.equals("cache_bbs_hot")) {
			activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.HOT_POSTS, HotPosts.parseValue(json)));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.FORUMS, Forum.parseForum(json)));
		}
	}
}
