/*
 * Holds one date and its list of text entries for a baby's activity feed. getBabyDynamic requests
 * baby.getDynamic for one page and returns the list that ParseJson.parseDynamic builds.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.ParseJson;

import java.io.Serializable;
import java.util.List;

/**
 * 宝宝动态Model
 * 
 */
public class Dynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private List<String> listString;

	
	/**
	 * Uses no fields of this object. bid and page are appended unencoded, and the parser's result
	 * is returned as it is.
	 */
	public List<Dynamic> getBabyDynamic(Context context, String bid, int page){

		AppConfig appConfig = new AppConfig();
		String url = appConfig.getApiBaseUrl(context) + "mclientapi_babyproject260.php?callback=baby.getDynamic&baby_id=";
		String result = WebService.httpGetJson(url+bid+"&page="+page);

		return ParseJson.parseDynamic(result);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<String> getListString() {
		return listString;
	}

	public void setListString(List<String> listString) {
		this.listString = listString;
	}

}
