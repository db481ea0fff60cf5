/*
 * Fetches and parses the signed-in user's letter counters. newInfo builds a User from the context
 * and calls UrlValue.getDataAccordingUrl for module "message", action "getLetterCount", passing
 * the uid and email. It prints the raw response and hands it to parseNewsInfo, which returns the
 * three values notices, message and newRelpyCnt from the "info" object. The credit, groupid, isVip
 * and money fields only have accessors, and no code here fills them.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.User;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfo {
	private String notices;
	private String message;
	private String newRelpyCnt;
	/**
	 * 解析
	 */
	public static String[] parseNewsInfo(String json) {
		// Returns null for empty input or a missing "info" object. It returns an array of three
		// nulls if the text is not valid JSON, because the array is allocated before parsing: for
		// input "abc" the result is {null, null, null}.
		String[] result = null;
		if (!StringUtil.isEmpty(json)) {
			result = new String[3];
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
				JSONObject infoJsonObject = jsonObject.optJSONObject("info");
				if (infoJsonObject == null
						|| StringUtil.isEmpty(infoJsonObject.toString())) {
					return null;
				}
				// optString returns "" for absent keys, so an "info" object with none of the three
				// keys yields {"", "", ""}.
				String notices = infoJsonObject.optString("notices");
				String message = infoJsonObject.optString("message");
				String newRelpyCnt = infoJsonObject.optString("newRelpyCnt");
				result[0] = notices;
				result[1] = message;
				result[2] = newRelpyCnt;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 请求数据
	 */
	public String[] newInfo(Context context) {
		// Runs the request synchronously on the calling thread, using the uid and email that User
		// reads from the context.
		User user = new User(context);
		String result = UrlValue.getDataAccordingUrl(context, "message",
				"getLetterCount", new Object[] { user.getUid(),
						user.getEmail() });
		System.out.println("newInfo result :" + result);
		return parseNewsInfo(result);
	}

	private String credit;
	private String groupid;
	private String isVip;
	private String money;

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNotices() {
		return notices;
	}

	public void setNotices(String notices) {
		this.notices = notices;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNewRelpyCnt() {
		return newRelpyCnt;
	}

	public void setNewRelpyCnt(String newRelpyCnt) {
		this.newRelpyCnt = newRelpyCnt;
	}

}
