/*
 * Reads and saves a user's delivery address with plain GET requests to two fixed API addresses,
 * encoding each value with encodeParam. getDeliveryInfo copies the first entry of the info array
 * into a CustomerAddress, and saveDeliveryInfo returns the credits the server reports for the
 * save.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.babyplan.models.CustomerAddress;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.http.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddress {

	/**
	 * These fields are public and not final, so other code can replace the addresses at run time.
	 */
	public static String GET_DELIVERY_INFO = "http://api.appservice.example/mclientapi_babyproject260.php?callback=user.getCustomerAddress";
	public static String SAVE_DELIVERY_INFO = "http://api.appservice.example/mclientapi_babyproject260.php?callback=user.setCustomerAddress";

	/* 取收货信息 */
	public CustomerAddress getDeliveryInfo(String uid) {
		CustomerAddress address = null;
		String url = GET_DELIVERY_INFO + "&uid=" + encodeParam(uid);
		String jsonStr = WebService.httpGetJson(url);
		try {
			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.getString("errCode").equals("0")) {
					address = new CustomerAddress();
					String info = jsonObj.getString("info");
					if (info != null && !info.equals("")) {
						JSONArray jsonArray = jsonObj.getJSONArray("info");
						if (jsonArray.length() > 0) {
							JSONObject obj = jsonArray.getJSONObject(0);
							address.address = obj.optString("address");
							address.entity_id = obj.optString("entity_id");
							address.mobile = obj.optString("mobile");
							address.name = obj.optString("name");
							address.city = obj.optString("city");
							address.post = obj.optString("post");
						} else {
							address.address = "";
							address.entity_id = "";
							address.mobile = "";
							address.name = "";
							address.city = "";
							address.post = "";
						}
					} else {
						address.address = "";
						address.entity_id = "";
						address.mobile = "";
						address.name = "";
						address.city = "";
						address.post = "";
					}

				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			address = null;
		}
		return address;
	}

	/* 保存收货信息 */
	public String saveDeliveryInfo(String uid, String address, String mobile, String name, String entity_id) {

		String credits = "";
		String params = SAVE_DELIVERY_INFO + "&uid=" + encodeParam(uid) + "&address=" + encodeParam(address) + "&mobile=" + encodeParam(mobile) + "&name=" + encodeParam(name) + "&entity_id=" + encodeParam(entity_id);
		String jsonstr = HttpHelper.httpGet(params);
		JSONObject jsonObj;
		try {
			if (jsonstr != null) {
				jsonObj = new JSONObject(jsonstr);
				if (jsonObj.getString("errCode").equals("0")) {
					JSONObject infoObj = jsonObj.optJSONObject("info");
					credits = infoObj != null ? infoObj.optString("credits") : credits;
					return credits;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return credits;
	}

	/**
	 * A null value becomes the four-letter text "null" instead of being encoded. Other values are
	 * form-encoded as UTF-8; for example, "a b&c" becomes "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
