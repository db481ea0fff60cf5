/*
 * Holds a baby's task, experience and rank for the current day. getExperience requests
 * baby.getTodayDynamic and returns the object that ParseJson.parseExperience builds.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.ParseJson;

/**
 * 宝宝今日动态model
 *
 */
public class Experience {

	private String task;
	private String experience;
	private String rank;
	
	public Experience() {

	}
	
	/**
	 * Returns the newly parsed object and leaves this one unchanged. bid is appended to the URL
	 * unencoded.
	 */
	public Experience getExperience(Context context, String bid){
		AppConfig appConfig = new AppConfig();
		String url = appConfig.getApiBaseUrl(context) + "mclientapi_babyproject260.php?callback=baby.getTodayDynamic&baby_id=";
		String result = WebService.httpGetJson(url+bid);
		Experience experience = ParseJson.parseExperience(result);
		return experience;
	}
	
	public String getTask() {
		return task;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	
	
}
