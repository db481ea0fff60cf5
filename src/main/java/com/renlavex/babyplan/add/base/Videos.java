/*
 * Holds one video item as returned by the server, fetched by id from "videos/item_show" and filled
 * by Gson, which matches JSON keys to field names. All fields are strings and stay null when their
 * key is absent.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Videos {

	private String del_flag;
	private String video_url;
	private String pic_url;
	private String name;
	private String video_volume_id;
	private String id;
	private String youku_id;
	private String length;
	private String rank;
	
	/**
	 * The id is appended unencoded as "&id=". The raw response is printed to standard output
	 * before parsing, and an empty or null response gives null.
	 */
	public static Videos getVideoDataById(Context context, String id){
		UrlBuilder builder = new UrlBuilder();
		String param = "&id=" + id;
		String result = builder.get(context, "videos/item_show", param);
		System.out.println("getVideoDataById result :" + result);
		Videos videos = parseVideos(result);
		return videos;
	}
	
	/**
	 * 解析 videos
	 * 
	 * @param data
	 */
	public static Videos parseVideos(String data) {
		// Null or empty input returns null before any parsing.
		Videos result = null;
		if(StringUtil.isEmpty(data)) return result;
		Gson gson = new Gson();
		JSONObject json = null;
		try {
			// The blank instance is what gets returned when the JSONObject constructor throws on
			// text that is not a JSON object. The caller then receives a Videos object with every
			// field null, not null.
			result = new Videos();
			json = new JSONObject(data);
			// The text is re-serialized from the parsed object and mapped by Gson, so keys such as
			// "video_url" fill the fields of the same name.
			result = gson.fromJson(json.toString(), Videos.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getDel_flag() {
		return del_flag;
	}
	public String getVideo_url() {
		return video_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getName() {
		return name;
	}
	public String getVideo_volume_id() {
		return video_volume_id;
	}
	public String getId() {
		return id;
	}
	public String getYouku_id() {
		return youku_id;
	}
	public String getLength() {
		return length;
	}
	public String getRank() {
		return rank;
	}
	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setVideo_volume_id(String video_volume_id) {
		this.video_volume_id = video_volume_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setYouku_id(String youku_id) {
		this.youku_id = youku_id;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	
	
}
