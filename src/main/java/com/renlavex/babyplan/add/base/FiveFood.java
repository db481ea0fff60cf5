/*
 * Loads a cookbook entry and maps it to FiveFood. fiveFoodData only returns the raw reply for a
 * cookbook_id, and parseFood turns that text into an object, so callers run the two in order and
 * can keep the text between the calls.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FiveFood {

	private String content;
	private String favors;
	private String title;
	private String pic_url;
	private String replies;

	public static String fiveFoodData(Context mContext, String foodId) {
		UrlBuilder urlBuilder = new UrlBuilder();
		String result = urlBuilder.get(mContext, "cookbooks/show", "&cookbook_id=" + foodId);

		return result;
	}

	/**
	 * Returns null for empty text. Gson fills content, favors, title, pic_url and replies by JSON
	 * key name and ignores unmatched keys. If the text is not valid JSON, the blank FiveFood
	 * created first is returned with all fields null.
	 */
	public static FiveFood parseFood(String jsonStr) {
		FiveFood food = null;
		if (StringUtil.isEmpty(jsonStr)) {

		} else {
			food = new FiveFood();

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				food = new Gson().fromJson(jsonObj.toString(), FiveFood.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return food;
	}

	public String getContent() {
		return content;
	}

	public String getFavors() {
		return favors;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getReplies() {
		return replies;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFavors(String favors) {
		this.favors = favors;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
