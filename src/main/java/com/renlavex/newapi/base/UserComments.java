/*
 * Fetches one page of replies from "users/comments", either the signed-in user's or those of a
 * given uid. Both public methods hand the raw reply text to parseUserComments, which uses Gson to
 * map each array element onto the private fields by name. It then stamps every item with the
 * page's cursor, so a caller can pass getCursor() from any item back in to ask for the next page.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.google.gson.Gson;
import com.renlavex.gst.common.http.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的一条回复；cursor 是它所在那页回复的游标，取下一页时带上。
 */
public class UserComments {

	private String tid;
	private String fid;
	private String subject;
	private String title;
	private String content;
	private String postdate;
	private String count;
	/**
	 * Not read from the item's own JSON: parseUserComments copies the page-level value into every
	 * item, so all items of one page carry the same number.
	 */
	private int cursor;

	/**
	 * 自己的回复，从游标 cursor 起（0 为第一页）
	 */
	public List<UserComments> getUserComments(Context context, int cursor) {
		return parseUserComments(new UrlBuilder().get(context, "users/comments",
				"&cursor=" + cursor));
	}

	/**
	 * 用户 uid 的回复
	 */
	public List<UserComments> getUserComments(Context context, int cursor, String uid) {
		return parseUserComments(new UrlBuilder().get(context, "users/comments",
				"&cursor=" + cursor + "&uid=" + uid));
	}

	/**
	 * 回复为空或读不出时返回null
	 */
	private List<UserComments> parseUserComments(String json) {
		if (json == null || json.equals("")) {
			return null;
		}
		List<UserComments> data = new ArrayList<UserComments>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray comments = jsonObject.optJSONArray("comments");
			// optInt gives 0 when "cursor" is absent or not a number.
			int cursor = jsonObject.optInt("cursor");
			Gson gson = new Gson();
			// A reply without a "comments" array yields an empty list, not null.
			for (int i = 0; comments != null && i < comments.length(); i++) {
				UserComments comment = gson.fromJson(comments.getJSONObject(i).toString(),
						UserComments.class);
				comment.cursor = cursor;
				data.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getSubject() {
		return subject;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getCursor() {
		return cursor;
	}
}
