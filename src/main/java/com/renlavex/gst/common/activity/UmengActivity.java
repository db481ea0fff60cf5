/*
 * The common base of the screens. It reports resume and pause to the analytics agent after the
 * platform's own handling. It also records the screen size once at creation for subclasses.
 */
package com.renlavex.gst.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens: reports each screen's resume and pause to the analytics agent and
 * gives the screen's size to the adapters that lay out pictures.
 */
public class UmengActivity extends Activity {

	/** Size of the screen in pixels, read when the screen is created. */
	protected int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// width and height are read once, so they keep the orientation the screen was created in.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** Width of the screen in pixels. */
	public int screenWidth() {
		// Unlike width, this reads the metrics on every call, so it follows a rotation.
		return getResources().getDisplayMetrics().widthPixels;
	}
}
