/*
 * Helpers that put the app into a known user state before a screen is built. logInMom types the
 * account details into the real LoginActivity and blocks until the form closes, so later screens
 * find whatever that login stored. The two baby helpers instead write a birthday directly, either
 * into the "USER" preferences or through BaseCommon after fetching a visitor token.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.activity.LoginActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.util.BaseCommon;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.Robolectric;

/**
 * Logs 小树妈妈 (uid 1001) in on the app's login screen, as a user does: the login keeps the
 * forum cookie, the user and babies, and the user's access token. The other helpers give 小树妈妈's
 * or a guest's baby an age.
 */
public final class Accounts {

	/**
	 * Only static helpers, so no instances.
	 */
	private Accounts() {
	}

	public static void logInMom(Context context) {
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) form.findViewById(R.id.et_user_name)).setText("mom@example.com");
		((TextView) form.findViewById(R.id.et_password)).setText("secret1");
		form.findViewById(R.id.btn_login).performClick();
		// Screens.waitFor throws InterruptedException. Wrapping it as an unchecked exception lets
		// @Before methods without a throws clause call this method.
		try {
			Screens.waitFor(form::isFinishing);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 小树妈妈 logged in with a baby of that age in months. */
	public static void momWithBaby(Context context, String bid, int months) {
		// The birthday is today minus the given months and one more day: for 6 months the baby is
		// six months and a day old, so the age lies past the month boundary and not exactly on it.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -months);
		born.add(Calendar.DATE, -1);
		// Only the preferences are written, with no server login, as yyyy-MM-dd text.
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("EMAIL", "mom@example.com")
				.putString("BABY_ID", bid).putString("BIRTHDAY", new SimpleDateFormat("yyyy-MM-dd").format(born.getTime())).commit();
	}

	/** A guest with a visitor token, whose baby was born that many months ago. */
	public static void guestBabyBornMonthsAgo(Context context, int months) {
		// The visitor token is fetched first, and the birthday is set to exactly the given months
		// ago, with no extra day.
		new AccessToken().getVisitorAccessTokenData(context);
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -months);
		new BaseCommon().sharedBabyBirth(context, new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
	}
}
