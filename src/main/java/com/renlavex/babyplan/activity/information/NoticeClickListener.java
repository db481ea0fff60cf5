/*
 * Checks the login state at each tap rather than once, so a user who logs in while the square is
 * open goes straight to the notices on the next tap.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Intent;
import android.view.View;

import com.renlavex.babyplan.activity.infocenter.InfoNotification;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;

/** The bell of the square opens the user's notices; a guest is asked to log in first. */
public class NoticeClickListener implements View.OnClickListener {

	private final SquareActivity activity;

	public NoticeClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (User.isLogin(activity.context)) {
			activity.startActivity(new Intent(activity.context, InfoNotification.class));
		} else {
			BaseCommon.jumpLoginActivity(activity.context);
		}
	}
}
