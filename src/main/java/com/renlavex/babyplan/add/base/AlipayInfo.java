package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Withdrawal account record parsed with Gson, so field names must match the JSON keys.
 */
public class AlipayInfo {

	private String account;
	private String min_unit;
	private String name;
	private String phone;

	/**
	 * Returns null for null or empty input; on a JSON parse error it returns an empty instance
	 * instead.
	 */
	private AlipayInfo parseJson(String json) {
		AlipayInfo mAliPayInfo = null;
		if (json != null && !json.equals("")) {
			mAliPayInfo = new AlipayInfo();
			try {
				JSONObject object = new JSONObject(json);
				Gson gson = new Gson();
				mAliPayInfo = gson.fromJson(object.toString(), AlipayInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mAliPayInfo;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @return the min_unit
	 */
	public String getMin_unit() {
		return min_unit;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * The value handed to parseJson is whatever UrlBuilder.get returns for "emoney/withdraw_info".
	 */
	public AlipayInfo recordeAliPayInfo(Context mContext) {
		String url = new UrlBuilder().get(mContext, "emoney/withdraw_info", "");
		String result = url;
		System.out.println("recordeAliPayInfo result :" + result);
		return parseJson(result);
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @param min_unit
	 *            the min_unit to set
	 */
	public void setMin_unit(String min_unit) {
		this.min_unit = min_unit;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
