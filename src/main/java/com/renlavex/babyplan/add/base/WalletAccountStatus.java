/*
 * Calls wallet endpoints through UrlBuilder and turns each JSON reply into a two-slot result,
 * using one private parser. accountStatus, walletCash and receiveMonth each pass the string they
 * get back to parseJson. The instance they run on holds no request state. Gson maps a successful
 * reply onto the four string fields, so the JSON keys must match those field names exactly.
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

public class WalletAccountStatus implements Serializable {

	private static final long serialVersionUID = 1239454742650643822L;
	private String balance;
	private String frozen_balance;

	private String draw_status;
	private String intro_url;

	/**
	 * Returns null for null or empty input. Otherwise slot 0 holds the parsed status and slot 1
	 * the error text, and at most one of them is set. For example, a reply of
	 * {"error_code":"5","error":"low"} gives [null, "low"].
	 */
	private Object[] parseJson(String json) {
		Object[] object = null;

		if (json != null && !json.equals("")) {
			object = new Object[2];
			WalletAccountStatus status = new WalletAccountStatus();
			JSONObject jsonObject;
			try {

				jsonObject = new JSONObject(json);
				String error_code = jsonObject.optString("error_code");
				// optString yields an empty string, not null, when the key is missing, so a reply
				// without error_code counts as success.
				if (error_code == null || error_code.equals("")) {
					Gson gson = new Gson();
					status = gson.fromJson(jsonObject.toString(), status
							.getClass());
					object[0] = status;
					object[1] = null;
				} else {
					String error = jsonObject.optString("error");
					object[0] = null;
					object[1] = error;
				}
			} catch (JSONException e) {

				// Malformed JSON leaves both slots null, so the caller gets a non-null array with
				// nothing in it.
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 账户状态
	 * 
	 * @param context
	 * @return
	 */
	public Object[] accountStatus(Context context) {
		UrlBuilder urlBuilder = new UrlBuilder();
		String url = urlBuilder.get(context, "emoney/show", "");
		return parseJson(url);
	}

	public String getBalance() {
		return balance;
	}

	public String getDraw_status() {
		return draw_status;
	}

	public String getFrozen_balance() {
		return frozen_balance;
	}
	public String getIntro_url() {
		return intro_url;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDraw_status(String draw_status) {
		this.draw_status = draw_status;
	}

	public void setFrozen_balance(String frozen_balance) {
		this.frozen_balance = frozen_balance;
	}
	
	public void setIntro_url(String intro_url) {
		this.intro_url = intro_url;
	}

	/**
	 * 提现
	 * 
	 * @param context
	 * @param name
	 * @param account
	 * @param phone
	 * @param amount
	 * @return
	 */
	public Object[] walletCash(Context context, String name, String account,
			String phone, String amount) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();  
		paramList.add(new BasicNameValuePair("name", name));  
        paramList.add(new BasicNameValuePair("account", account)); 
        paramList.add(new BasicNameValuePair("phone", phone)); 
        paramList.add(new BasicNameValuePair("amount", amount));
        UrlBuilder urlBuilder = new UrlBuilder();
        String url = urlBuilder.post(context, "emoney/create_withdraw",paramList);
        return parseJson(url);
	} 
	
	public Object[] receiveMonth(Context context) {
		UrlBuilder urlBuilder = new UrlBuilder();
		String url = urlBuilder.get(context, "emoney/draw_return", "");
		return parseJson(url);
	}
}
