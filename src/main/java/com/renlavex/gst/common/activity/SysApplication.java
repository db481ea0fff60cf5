/*
 * Keeps the screens registered with addActivity in one shared list, so exit can finish them
 * together. It has one lazily made instance.
 */
package com.renlavex.gst.common.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's main screens, so that leaving the app closes them all at once.
 */
public class SysApplication {

	private static SysApplication instance;

	private final List<Activity> activities = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * synchronized keeps two threads from each making an instance on the first call.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Closes every screen added. */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references, so finished screens are not held, and a later exit only
		// touches newly added ones.
		activities.clear();
	}
}
