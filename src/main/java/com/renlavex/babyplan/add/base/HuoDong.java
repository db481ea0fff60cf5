/*
 * Holds one item of the exercise list as plain string fields with getters and setters, and fetches
 * such lists from the server. huoDongList sends a form POST to the GetAllExercise action under
 * AppConfig's base URL and passes the response text to plist.parseHuoDong, whose list it returns.
 * The fetch neither reads nor changes the fields of the instance it is called on, so any instance,
 * even an empty one, can make the call.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HuoDong {
	private String pic_url;
	private String title;
	private String action;
	private String url;
	private String is_safari;
	private String end_time;
	private String type;
	private String exercise_information_id;
	private String action_id;
	private String start_time;

	public String getAction() {
		return action;
	}

	public String getAction_id() {
		return action_id;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getExercise_information_id() {
		return exercise_information_id;
	}

	public String getIs_safari() {
		return is_safari;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Page is sent as its decimal text, so page 3 sends "page"="3". A debug value of exactly 1
	 * adds debug=1; any other value, such as 0 or 2, leaves the pair out.
	 */
	public List<HuoDong> huoDongList(Context mContext, String uid, String type,
			int page, int debug) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("uid", uid));
		// This checks the type parameter, which hides the field of the same name. The field is
		// never consulted, and a null or empty value omits the pair entirely.
		if (type != null && !type.equals("")) {
			params.add(new BasicNameValuePair("type", type));
		}
		if (debug == 1) {
			params.add(new BasicNameValuePair("debug", "1"));
		}

		// No '?' or '&' is added here, so the resulting URL depends on how getBodooUrl's value
		// ends.
		String url = new AppConfig().getBodooUrl(mContext)
				+ "controller=exercise&action=GetAllExercise";
		String jsonString = WebService.postForm(url, params);
		List<HuoDong> datas = new ArrayList<HuoDong>();
		datas = plist.parseHuoDong(jsonString);
		return datas;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setExercise_information_id(String exercise_information_id) {
		this.exercise_information_id = exercise_information_id;
	}

	public void setIs_safari(String is_safari) {
		this.is_safari = is_safari;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
