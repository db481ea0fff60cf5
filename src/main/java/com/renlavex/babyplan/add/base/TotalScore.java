/*
 * Holds a baby's level, score and percent as strings. getTotalScore fetches these from the
 * configured API by requesting game.getTotalScore for a baby id, and hands the response to plist
 * for parsing.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;

public class TotalScore {

	private String level;
	private String score;
	private String percent;
	
	public String getLevel() {
		return level;
	}
	public String getScore() {
		return score;
	}
	public String getPercent() {
		return percent;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	
	public TotalScore getTotalScore(Context ctx, String babyId){
		String url = new AppConfig().getApiUrl(ctx);
		// "callback=" is appended straight onto the base URL with no separator, so the base must
		// already end where a query parameter can begin. babyId is not encoded.
		String request = url+"callback=game.getTotalScore&baby_id="+babyId;
		String result = WebService.httpGetJson(request);
		plist p = new plist();
		return p.parseTotalScore(result);
	}
}
