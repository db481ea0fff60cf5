/*
 * Runs on the main looper whatever thread posts to it, so the viewer's loaders can create pages
 * and set pictures from the background. A SHOW_IMAGE for a page that does not exist yet is
 * dropped, so ADD_VIEWS must come first.
 */
package com.renlavex.babyplan.activity.bbs;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The picture viewer's main-thread side: ADD_VIEWS puts one page per attachment into the
 * flipper, in the attachments' order; SHOW_IMAGE shows a loaded picture (obj) on page arg1.
 */
public class SwitchHandler extends Handler {

	static final int ADD_VIEWS = 0;
	static final int SHOW_IMAGE = 1;

	private final BBSSwitchImgActivity activity;

	public SwitchHandler(BBSSwitchImgActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ADD_VIEWS) {
			// Starts at the current child count, so a repeated ADD_VIEWS only adds the missing
			// pages: with 3 attachments and 1 page already there, it adds pages 1 and 2.
			for (int i = activity.flipper.getChildCount(); i < activity.attachments.length; i++) {
				ImageView page = new ImageView(activity);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				activity.flipper.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else if (msg.what == SHOW_IMAGE && msg.obj != null && msg.arg1 < activity.flipper.getChildCount()) {
			((ImageView) activity.flipper.getChildAt(msg.arg1)).setImageBitmap((Bitmap) msg.obj);
		}
	}
}
