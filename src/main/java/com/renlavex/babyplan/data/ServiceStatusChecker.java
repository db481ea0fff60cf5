/*
 * A thin front: availability comes from User.isLogin, and prestige values become progress and rank
 * through BabyPlanUtils.
 */
package com.renlavex.babyplan.data;

import android.content.Context;

import com.renlavex.newapi.base.Prestige;
import com.renlavex.newapi.base.User;

/** Whether a paid service can be bought now, and the user's prestige as progress. */
public class ServiceStatusChecker {

	/** Only a signed-in user can buy: the order is the user's. */
	public boolean isServiceAvailable(Context context) {
		return User.isLogin(context);
	}

	public int getProgress(String rvrc) {
		// Same clamping as percentToScore: "35.5" gives 35, and unreadable text gives 0.
		return new BabyPlanUtils().percentToScore(rvrc);
	}

	public String getPercentage(Prestige prestige) {
		return new BabyPlanUtils().getPrestigeRank(prestige);
	}
}
