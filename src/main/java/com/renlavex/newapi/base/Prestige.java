/*
 * Holds a user's rank, rvrc and userTotal. weiwang sends groupid as the only parameter of the user
 * getPrestige call and returns the object ParseJson.parsePrestige builds.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

public class Prestige {

	private String rank;
	private String rvrc;
	private String userTotal;

	public String getRank() {
		return rank;
	}

	public String getRvrc() {
		return rvrc;
	}

	public String getUserTotal() {
		return userTotal;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setRvrc(String rvrc) {
		this.rvrc = rvrc;
	}

	public void setUserTotal(String userTotal) {
		this.userTotal = userTotal;
	}

	public Prestige weiwang(Context context, String groupid) {
		String result = UrlValue.getDataAccordingUrl(context,
				"user",
				"getPrestige", new Object[] { groupid });

		// The new Prestige is replaced at once by the parser's result, whatever parsePrestige
		// yields.
		Prestige myprestige = new Prestige();
		myprestige = ParseJson.parsePrestige( result);

		return myprestige;
	}

}
