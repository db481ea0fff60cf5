/*
 * Does nothing but call loadArticles, on whatever thread runs this task.
 */
package com.renlavex.babyplan.activity.information;

/** Loads the square's next page of articles; the page goes to the screen's handler. */
public class LoadingTask implements Runnable {

	private final Square1Activity activity;

	public LoadingTask(Square1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadArticles();
	}
}
