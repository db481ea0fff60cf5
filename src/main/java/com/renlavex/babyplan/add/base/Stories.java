/*
 * Holds one story item as returned by the server, fetched by id from "stories/item_show" and
 * filled by Gson, which matches JSON keys to field names. storyList turns one item into the
 * single-entry Story list used elsewhere.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.fm.news.model.Story;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Stories {

	private String story_volume_id;
	private String pic_url;
	private String name;
	private String id;
	private String length;
	private String rank;
	private String del_flag;
	private String mp3_hd_url;
	private String mp3_url;
	
	/**
	 * The id is appended unencoded as "&id=". The raw response is printed to standard output
	 * before parsing, and an empty response gives null.
	 */
	public static Stories getStoryDataById(Context context, String id){
		UrlBuilder builder = new UrlBuilder();
		String param = "&id=" + id;
		String result = builder.get(context, "stories/item_show", param);
		System.out.println("getStoryDataById result :" + result);
		Stories stories = parseStories(result);
		return stories;
	}
	
	/**
	 * Always returns a list of exactly one Story. Both media paths receive mp3_hd_url, and the
	 * book name is set to an empty string.
	 */
	public static List<Story> storyList(Stories item){
		List<Story> list = new ArrayList<Story>();
		Story story = new Story();
		story.setMediaHDPath(item.getMp3_hd_url());
		story.setMediaPath(item.getMp3_hd_url());
		story.setPicPath(item.getPic_url());
		story.setTime(item.getLength());
		story.setName(item.getName());
		story.setBookname("");
		story.setStoryid(item.getId());
		list.add(story);
		return list;
	}
	
	/**
	 * Returns null for null or empty input. Text that is not a JSON object throws JSONException in
	 * the JSONObject constructor; the exception is caught, and the method returns the blank
	 * Stories created just before, whose fields are all null. Valid input is re-serialized and
	 * mapped by Gson through keys such as "mp3_hd_url".
	 */
	public static Stories parseStories(String data){
		Stories result = null;
		if(StringUtil.isEmpty(data)) return result;
		Gson gson = new Gson();
		JSONObject json = null;
		try {
			result = new Stories();
			json = new JSONObject(data);
			result = gson.fromJson(json.toString(), Stories.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getStory_volume_id() {
		return story_volume_id;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
	public String getLength() {
		return length;
	}
	public String getRank() {
		return rank;
	}
	public String getDel_flag() {
		return del_flag;
	}
	public String getMp3_hd_url() {
		return mp3_hd_url;
	}
	public String getMp3_url() {
		return mp3_url;
	}
	public void setStory_volume_id(String story_volume_id) {
		this.story_volume_id = story_volume_id;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}
	public void setMp3_hd_url(String mp3_hd_url) {
		this.mp3_hd_url = mp3_hd_url;
	}
	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}
	
	
}
