/*
 * Gives story screens the parent's title bar plus two context fields and the shared image loader,
 * set in onCreate after the parent's setup.
 */
package com.renlavex.fm.main.activity;

import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.gst.common.activity.TopicActivity;

/**
 * Base of the story screens: the title bar of TopicActivity (setTopView, tvTitle, btnRight), the
 * screen's width, the screen as a context and the image loader that shows the covers.
 */
public class FMBaseActivity extends TopicActivity {

	protected Context context;
	protected Context mContext;
	protected ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields hold the same activity, and they are null until onCreate runs.
		context = this;
		mContext = this;
		mImageLoader = ImageLoader.getInstance();
	}
}
