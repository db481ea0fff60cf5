/*
 * Fetches one item for a location and maps its JSON reply onto the five string fields with Gson.
 * izaojiaoData builds the request URL, fetches it with HttpHelper.httpGet and hands the body to
 * parseZaojiao. parseZaojiao returns a new instance rather than filling in the caller.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.http.UrlBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Zaojiao {

	private String link;
	private String thumb;
	private String title;
	private String type;
	private String addr;
	
	/**
	 * Null or empty input gives null, while a JSONException leaves a new Zaojiao with all fields
	 * null.
	 */
	private Zaojiao parseZaojiao(String json) {
		Zaojiao temp = null;
		
		if (json != null && !json.equals("")) {
			temp = new Zaojiao();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				Gson gson = new Gson();
				temp = gson.fromJson(jsonObject.toString(), Zaojiao.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	public String getAddr() {
		return addr;
	}

	public String getLink() {
		return link;
	}
	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public Zaojiao izaojiaoData(Context context,double longitude,double latitude) {
		UrlBuilder urlBuilder = new UrlBuilder();
		// Doubles are appended in their Java string form, so longitude 121.5 and latitude 31.2 add
		// "&long=121.5&lat=31.2".
		StringBuilder stringBuilder = new StringBuilder();
		// Coordinates are appended as long and lat after the built URL, which must already end
		// with a query string for the ampersands to apply.
		String json = stringBuilder.append(urlBuilder.buildUrlWithParams(context, "global/izaojiao", "")).append("&long=").append(longitude).append("&lat=").append(latitude).toString();		
        System.out.println("url :" + json);
		// The result is null whenever httpGet hands back null or an empty string.
		Zaojiao zaojiao = parseZaojiao(HttpHelper.httpGet(json));

		return zaojiao;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLink(String link) {
		this.link = link;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
}
