/*
 * Extends the app's web screen to set a default title and, when the intent asks for them, the bar
 * and title colours, all after the base onCreate has provided tvTitle.
 */
package com.renlavex.babyplan.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.renlavex.gst.common.activity.OfficialActivity;

/**
 * The points exchange of the logged-in user: the page of the intent's "url" (the exchange's
 * login with the user's token, or one of its pages), in the app's web screen. "navColor" and
 * "titleColor", when they name a colour ("#RRGGBB"), colour the title bar and its title.
 */
public class DuihuanActivity extends OfficialActivity {

	/** What the opener of the exchange hands it; DialogHelper.openDuiba sets it. */
	public static DuihuanCallback duihuanCallback;

	/** The opener's side of the exchange page. */
	public interface DuihuanCallback {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A title the base screen has already set is kept, and only an empty one gets the default.
		if (tvTitle.getText().length() == 0) {
			tvTitle.setText("积分兑换");
		}
		Integer navColor = color(getIntent().getStringExtra("navColor"));
		// The title bar is taken to be tvTitle's parent view, so it is that view's background that
		// changes.
		if (navColor != null) {
			((View) tvTitle.getParent()).setBackgroundColor(navColor);
		}
		Integer titleColor = color(getIntent().getStringExtra("titleColor"));
		if (titleColor != null) {
			tvTitle.setTextColor(titleColor);
		}
	}

	/**
	 * Gives null for an absent or empty name and for one Color.parseColor rejects, so "#ff0000"
	 * yields a colour and "#12" yields null. Callers then leave the default.
	 */
	private static Integer color(String name) {
		try {
			return name == null || name.length() == 0 ? null : Color.parseColor(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
