/*
 * Holds the parent contact record for the baby call service and exchanges it with the server.
 * parentsInfo reads the record with a GET, saveParentsInfo posts a name and phone, and both pass
 * the reply to parseJson. The result comes back as a two-slot array, with the parsed BabyCall in
 * slot 0 or the server's error text in slot 1, so callers must check which slot is filled.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyCall implements Serializable {

	private static final long serialVersionUID = 8460488268082705642L;

	/**
	 * Gson fills these fields by matching their names to JSON keys, so renaming a field stops it
	 * from being set from the reply.
	 */
	private String name;
	private String phone;
	private String product_id;
	private String remain_num;
	private String unit_price;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getRemain_num() {
		return remain_num;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setRemain_num(String remain_num) {
		this.remain_num = remain_num;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	/**
	 * Returns null for null or empty input. A non-empty error_code selects the error branch,
	 * giving [null, error]. Otherwise the whole object is mapped by Gson, giving [BabyCall, null].
	 * If the text is not valid JSON, the caught exception leaves both slots null, so callers get a
	 * non-null array with nothing in it.
	 */
	private Object[] parseJson(String result) {

		Object[] objects = null;
		if (result == null || result.equals("")) {
			return objects;
		}
		objects = new Object[2];

		BabyCall response = new BabyCall();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			String errorCode = jsonObject.optString("error_code");
			if (errorCode != null && !errorCode.equals("")) {
				String error = jsonObject.optString("error");
				objects[0] = null;
				objects[1] = error;
			} else {
				Gson gson = new Gson();
				response = gson.fromJson(jsonObject.toString(), response.getClass());
				objects[0] = response;
				objects[1] = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objects;
	}

	// 获取家长信息
	public Object[] parentsInfo(Context mContext) {
		UrlBuilder urlBuilder = new UrlBuilder();
		String result = urlBuilder.get(mContext, "babycall/show", "");

		Object[] objs = parseJson(result);
		return objs;
	}

	// 保存家长信息
	public Object[] saveParentsInfo(Context mContext, String name, String phone) {
		String result = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("phone", phone));

		UrlBuilder urlBuilder = new UrlBuilder();
		result = urlBuilder.post(mContext, "babycall/save_info", params);

		System.out.println("saveParentsInfo result :" + result);

		return parseJson(result);
	}

}
