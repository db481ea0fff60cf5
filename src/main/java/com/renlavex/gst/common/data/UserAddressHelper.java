/*
 * Posts the delivery address as a form to the oauth host, with the token in the query string, and
 * judges success from the JSON reply.
 */
package com.renlavex.gst.common.data;

import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserAddressHelper {

	/**
	 * Saves the delivery address of the token's user (users/update_address): consignee, phone,
	 * street address and city id. True when the server took it.
	 */
	public boolean updateUserAddress(String name, String tel, String address, String cityId, String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("city_id", cityId));
		// The token is placed in the URL as given, and the post goes straight through HttpHelper
		// rather than UrlBuilder.
		String result = HttpHelper.httpPost(AppConfig.getOauthHost() + "users/update_address?access_token=" + token, params);
		try {
			// True only when the reply parses and "error" is missing or empty. For example,
			// {"error":"x"} or a reply that is not JSON gives false.
			return new JSONObject(result).optString("error").equals("");
		} catch (Exception e) {
			return false;
		}
	}
}
