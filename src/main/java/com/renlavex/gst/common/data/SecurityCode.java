/*
 * Posts the phone to users/security_code through UrlBuilder and turns the JSON reply into one line
 * of text to show.
 */
package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SecurityCode {

	/**
	 * Asks the server to text a security code to the phone (users/security_code). Returns the text
	 * to show: the server's message, or its error; null when nothing came back.
	 */
	public static String securityCodeInfo(Context context, String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		String result = new UrlBuilder().post(context, "users/security_code", params);
		try {
			JSONObject json = new JSONObject(result);
			String error = json.optString("error");
			// optString gives "" for a missing key, so a reply with no error returns the message,
			// or "" when that is missing too.
			return error.equals("") ? json.optString("message") : error;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
