/*
 * Describes one media item and fetches the media list from the server. getMediaUrl posts an empty
 * form to the artical.php GetMediaUrl action and hands the raw reply to getMediaUrlGson. That
 * method checks the response code and maps folder[0].artical into TestVideo objects with Gson.
 * Either step yields null on failure, so callers must treat null as "no list".
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names match the JSON keys, since Gson maps by field name; renaming a field stops it from
 * being filled. Every field, the counts included, is a string.
 */
public class TestVideo {

	private String media_information_id;
	private String title;
	private String url;
	private String pic_url;
	private String created_at;
	private String updated_at;
	private String artical_id;
	private String type_id;
	private String type;
	private String add_user;
	private String articalLevel;
	private String like_number;
	private String comment_number;
	private String content;
	
	/**
	 * Uses getApiBaseUrl, not the getBodooUrl base used by the test calls, and appends the script
	 * name and query directly.
	 */
	public static List<TestVideo> getMediaUrl(Context context){
		StringBuffer sb = new StringBuffer();
		sb.append(new AppConfig().getApiBaseUrl(context));
		sb.append("artical.php?controller=artical&action=GetMediaUrl");
		// An empty ArrayList is passed rather than null, so postForm gets a form with no fields.
		String result = WebService.postForm(sb.toString(),new ArrayList<NameValuePair>());
		if(result==null){
			return null;
		}else{
			return getMediaUrlGson(result);
		}
	}
	
	/**
	 * videos stays null unless parsing succeeds. A rejected code returns null at once, and a
	 * missing folder, first entry or artical array makes getJSONArray or getJSONObject throw
	 * JSONException, which is printed and also yields null.
	 */
	private static List<TestVideo> getMediaUrlGson(String content){
		List<TestVideo> videos = null;
		if(!WebService.isCodeOk(content)){
			return null;
		}else{
			try {
				JSONObject json = new JSONObject(content);
				// Only the first folder entry is read; any further folders in the reply are
				// ignored.
				JSONArray jsonArray = json.getJSONArray("folder").getJSONObject(0).getJSONArray("artical");
				Type type = new TypeToken<List<TestVideo>>(){}.getType();
				Gson gson = new Gson();
				videos = gson.fromJson(jsonArray.toString(), type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return videos;
	}

	public String getMedia_information_id() {
		return media_information_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getArtical_id() {
		return artical_id;
	}

	public String getType_id() {
		return type_id;
	}

	public String getType() {
		return type;
	}

	public String getAdd_user() {
		return add_user;
	}

	public String getArticalLevel() {
		return articalLevel;
	}

	public String getLike_number() {
		return like_number;
	}

	public String getComment_number() {
		return comment_number;
	}

	public String getContent() {
		return content;
	}

	public void setMedia_information_id(String mediaInformationId) {
		media_information_id = mediaInformationId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPic_url(String picUrl) {
		pic_url = picUrl;
	}

	public void setCreated_at(String createdAt) {
		created_at = createdAt;
	}

	public void setUpdated_at(String updatedAt) {
		updated_at = updatedAt;
	}

	public void setArtical_id(String articalId) {
		artical_id = articalId;
	}

	public void setType_id(String typeId) {
		type_id = typeId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAdd_user(String addUser) {
		add_user = addUser;
	}

	public void setArticalLevel(String articalLevel) {
		this.articalLevel = articalLevel;
	}

	public void setLike_number(String likeNumber) {
		like_number = likeNumber;
	}

	public void setComment_number(String commentNumber) {
		comment_number = commentNumber;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Lists every field, in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "TestVideo [media_information_id=" + media_information_id
				+ ", title=" + title + ", url=" + url + ", pic_url=" + pic_url
				+ ", created_at=" + created_at + ", updated_at=" + updated_at
				+ ", artical_id=" + artical_id + ", type_id=" + type_id
				+ ", type=" + type + ", add_user=" + add_user
				+ ", articalLevel=" + articalLevel + ", like_number="
				+ like_number + ", comment_number=" + comment_number
				+ ", content=" + content + "]";
	}

	
}
