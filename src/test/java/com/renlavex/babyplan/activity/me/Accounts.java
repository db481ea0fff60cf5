package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.activity.LoginActivity;
import com.renlavex.gst.common.activity.Screens;

import org.robolectric.Robolectric;

/**
 * Logs 小树妈妈 (uid 1001) in on the app's login screen, as a user does: the login keeps the
 * forum cookie, the user and babies, and the user's access token.
 */
public final class Accounts {

	private Accounts() {
	}

	public static void logInMom(Context context) {
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) form.findViewById(R.id.et_user_name)).setText("mom@example.com");
		((TextView) form.findViewById(R.id.et_password)).setText("secret1");
		form.findViewById(R.id.btn_login).performClick();
		try {
			Screens.waitFor(form::isFinishing);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
