/*
 * Models one favorite from the users/favorite endpoint and turns that endpoint's JSON into lists.
 * myCollectionData and myCollectionTids issue the same GET for a cursor and differ only in which
 * parser they feed. parseMyCollection maps each element of the favorites array to a MyCollection
 * through Gson, and parseMyCollectionTid collects the strings of the tids array. Both parsers
 * return null for null or empty input and an empty list when their array is missing or empty. When
 * a JSONException occurs, its trace is printed and the list built so far is returned.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.http.UrlBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollection {
	private String subject;
	private String hits;
	private String replies;
	private String fid;
	private String type;
	private String authorid;
	private String tid;
	private String cursor;

	public String getAuthorid() {
		return authorid;
	}

	public String getCursor() {
		return cursor;
	}

	public String getFid() {
		return fid;
	}

	public String getHits() {
		return hits;
	}

	public String getReplies() {
		return replies;
	}

	public String getSubject() {
		return subject;
	}

	public String getTid() {
		return tid;
	}

	public String getType() {
		return type;
	}

	/**
	 * The cursor becomes "&cursor=N", so cursor 0 passes "&cursor=0" as the extra parameters to
	 * buildUrlWithParams.
	 */
	public List<MyCollection> myCollectionData(Context context, int cursor) {
		String params = "&cursor=" + cursor;
		return parseMyCollection(HttpHelper.httpGet(new UrlBuilder()
				.buildUrlWithParams(context, "users/favorite", params)));
	}

	public List<String> myCollectionTids(Context context, int cursor) {
		String params = "&cursor=" + cursor;
		return parseMyCollectionTid(HttpHelper.httpGet(new UrlBuilder()
				.buildUrlWithParams(context, "users/favorite", params)));
	}

	public List<MyCollection> parseMyCollection(String json) {
		List<MyCollection> data = null;
		if (json != null && !json.equals("")) {
			data = new ArrayList<MyCollection>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray favorites = jsonObject.optJSONArray("favorites");
				if (favorites != null && favorites.length() > 0) {
					Gson gson = new Gson();
					MyCollection collection = null;
					JSONObject obj = null;
					// The top-level cursor is read once and copied into every item, overriding any
					// cursor Gson read from the element, so all items of one page carry the same
					// value.
					String cursor = jsonObject.optString("cursor");
					for (int i = 0; i < favorites.length(); i++) {
						obj = favorites.optJSONObject(i);
						collection = new MyCollection();
						// Gson matches JSON keys to field names, so renaming a field breaks its
						// mapping. The instance created on the line before is replaced here.
						collection = gson.fromJson(obj.toString(),
								MyCollection.class);
						collection.setCursor(cursor);
						data.add(collection);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public List<String> parseMyCollectionTid(String json) {
		List<String> tids = null;
		if (json != null && !json.equals("")) {
			tids = new ArrayList<String>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.optJSONArray("tids");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// JSONArray.getString turns non-string elements into text, so a numeric
						// tid such as 7 comes back as "7".
						tids.add(jsonArray.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tids;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setType(String type) {
		this.type = type;
	}

}
