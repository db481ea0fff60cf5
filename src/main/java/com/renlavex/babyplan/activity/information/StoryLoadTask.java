/*
 * Fetches the story list, turns it into books filtered by activity.isGirl, and posts the result to
 * the activity's handler as a STORIES message, so the screen's handler gets the finished list.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.fm.news.model.biz.BookBiz;
import com.renlavex.oauth.stories.biz.StoryListBiz;

/** Loads the story books, grouped as the story part lists them. */
public class StoryLoadTask implements Runnable {

	private final Square1Activity activity;

	public StoryLoadTask(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// obtainMessage(what, obj) carries the book list as the message's obj, and STORIES tells
		// the handler what it holds.
		activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.STORIES,
				new BookBiz().getBookListByDTOList(new StoryListBiz(activity.context, "").getObject(), activity.isGirl)));
	}
}
