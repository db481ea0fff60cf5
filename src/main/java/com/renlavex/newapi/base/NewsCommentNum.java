/*
 * Parses a JSON reply that carries comment and like counts into NewsCommentNum objects with Gson.
 * canGetData lets parsing go ahead only when "code" is "0". parseCommentNum then maps each element
 * of the "artical" array onto comment_number and like_number by field name.
 */
package com.renlavex.newapi.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentNum {
	
	private String comment_number;
	private String like_number;
	
	
	/**
	 * 检测是否能得到想要的数据
	 */
	public static final boolean canGetData(String json) {
		boolean canGet = false;
		if (json != null && !json.equals("") && json.length() > 0) {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				// canGetData returns false, instead of failing, when the reply is not a JSON
				// object or has no "code": the JSONException this throws is caught here.
				String code = obj.getString("code");
				if (code.equals("0")) {
					canGet = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return canGet;
	}

	public static List<NewsCommentNum> parseCommentNum(String json) { 
		if (!canGetData(json)) {
			// A null result means the reply was empty or unsuccessful. An empty list means a
			// JSONException occurred, for example when the "artical" array is missing.
			return null;
		}
		List<NewsCommentNum> news = new ArrayList<NewsCommentNum>();
		try {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// NewsCommentNum objects rather than plain maps.
			Type listType = new TypeToken<LinkedList<NewsCommentNum>>() {
			}.getType();
			Gson gson = new Gson();
			JSONObject jobj = new JSONObject(json);
			Object oj = jobj.getJSONArray("artical");
			LinkedList<NewsCommentNum> articClass = gson.fromJson(oj.toString(), listType);
			for (NewsCommentNum artic : articClass) {
				news.add(artic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return news;

	}
	public String getComment_number() {
		return comment_number;
	}
	public String getLike_number() {
		return like_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	public void setLike_number(String like_number) {
		this.like_number = like_number;
	}

}
