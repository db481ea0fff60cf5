/*
 * Loads the bitmap synchronously through activity.imageLoader and finds the page by the URL's
 * position in activity.attachments. It then posts SHOW_IMAGE with that page as arg1 and the bitmap
 * as obj.
 */
package com.renlavex.babyplan.activity.bbs;

import android.graphics.Bitmap;
import android.widget.ViewFlipper;

import java.util.Arrays;

/**
 * Loads one attachment's picture and hands it to the viewer's handler for the flipper page of
 * that attachment; a picture that cannot be loaded leaves its page empty.
 */
public class AttachLoadTask implements Runnable {

	private final BBSSwitchImgActivity activity;
	private final String url;
	private final ViewFlipper flipper;

	public AttachLoadTask(BBSSwitchImgActivity activity, String url, ViewFlipper flipper) {
		this.activity = activity;
		this.url = url;
		this.flipper = flipper;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = activity.imageLoader.loadImageSync(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int page = Arrays.asList(activity.attachments).indexOf(url);
		// Drops the result when activity.flipper has been replaced since the task was made, so an
		// old load does not fill a page of a new flipper.
		if (bitmap != null && flipper == activity.flipper) {
			activity.handler.sendMessage(activity.handler.obtainMessage(SwitchHandler.SHOW_IMAGE, page, 0, bitmap));
		}
	}
}
