package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.util.ParseJson;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The logged-in user's account on the oauth API: the user's details (kept as the stored user) and
 * the phone binding.
 */
public class Register {

	/** The oauth URL of an action with the access token and the params ("&k=v..."). */
	public String getUrlForGet(Context context, String action, String params) {
		return new UrlBuilder().buildUrlWithParams(context, action, params);
	}

	/**
	 * Reads the user's details (users/show) and stores them as the logged-in user; a list of that
	 * one user, null when the server refused or could not be reached. The two strings are sent as
	 * extra params when not empty.
	 */
	public List<User> getUserInfo(Context context, String key, String value) {
		String params = key == null || key.equals("") ? "" : "&" + key + "=" + value;
		Object[] objects = new ParseJson().parseRegister(HttpHelper.httpGet(getUrlForGet(context, "users/show", params)));
		if (objects == null || objects[1] == null) {
			return null;
		}
		User user = (User) objects[1];
		new User(context).spUser(context, user);
		List<User> list = new ArrayList<User>();
		list.add(user);
		return list;
	}

	/**
	 * Binds the phone to the account (users/bind_phone), with the security code texted to it.
	 * {error text or null, credit gained}; on success the stored user is read again, so that it
	 * holds the phone.
	 */
	public Object[] bindPhone(Context context, String phone, String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		String result = new UrlBuilder().post(context, "users/bind_phone", params);
		Object[] objects = new Object[2];
		try {
			JSONObject json = new JSONObject(result);
			String error = json.optString("error");
			if (error.equals("")) {
				objects[1] = json.optString("credit");
				getUserInfo(context, "", "");
			} else {
				objects[0] = error;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objects;
	}
}
