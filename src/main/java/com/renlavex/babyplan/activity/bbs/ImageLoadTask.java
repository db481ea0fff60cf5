/*
 * Posts ADD_VIEWS before any load starts, so on the same handler the pages exist before a
 * SHOW_IMAGE names one. It then calls loadAttach for each attachment with the current flipper.
 */
package com.renlavex.babyplan.activity.bbs;

/**
 * Starts the picture viewer's loading: the flipper gets its pages first, then each attachment
 * is loaded on a thread of its own (BBSSwitchImgActivity.loadAttach).
 */
public class ImageLoadTask implements Runnable {

	private final BBSSwitchImgActivity activity;

	public ImageLoadTask(BBSSwitchImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(SwitchHandler.ADD_VIEWS);
		for (String url : activity.attachments) {
			activity.loadAttach(url, activity.flipper);
		}
	}
}
