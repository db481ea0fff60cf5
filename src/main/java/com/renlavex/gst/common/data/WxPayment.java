/*
 * Posts a payment order as form data to a configured URL and maps the "order" object in the JSON
 * reply onto a new WxPayment, which Gson fills by matching JSON keys to the five string fields.
 * getCouponCode builds a GET URL with a params list and turns the reply into a two-slot Object
 * array through vipCode. Slot 0 is a success flag and slot 1 a message. Instances serve both as
 * result holders and as the entry point: getSendWx returns a fresh object and leaves the
 * receiver's fields unchanged.
 */
package com.renlavex.gst.common.data;

import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.util.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPayment {

	/**
	 * Gson fills these by exact field name from the "order" JSON object, so renaming a field
	 * changes which key it reads; any key absent from the reply leaves its field null.
	 */
	private String noncestr;
	private String partnerid;
	private String sign;
	private String prepayid;
	private String timestamp;
	
	/**
	 * 返回的错误代码为0时，返回 true
	 * @param result
	 * @return
	 */
	private static final boolean canGetDataErrCode(String result){
		boolean isPayOk = false;
		if (result != null && !result.equals("") && result.length() > 0) {
			String getData = result;
			// Longer strings are cut from the first '{' to the last '}' to drop any wrapping text,
			// e.g. "cb({\"errcode\":0})" has '{' at 3 and '}' at 16, giving "{\"errcode\":0}".
			if (result.length() > 1) {
				int jsonStart = result.indexOf("{");
				int jsonLast = result.lastIndexOf("}");
				getData = result.substring(jsonStart, jsonLast + 1);
			}
			String errcode = null;
			try {
				JSONObject jsonObject = new JSONObject(getData);

				// optString yields "" for a missing key and "0" for a numeric 0, so a reply
				// without errcode gives false rather than an exception.
				errcode = jsonObject.optString("errcode");
				if (errcode.equals("0")) {
					isPayOk = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return isPayOk;
	}
	
	/*****************************************************************************
	 * 解析 vipCode 接口信息,返回 2 个对象的 Object 数组
	 * 返回对象: 1>boolean 判断,如果解析成功 返回 true, 失败 反之
	 *          2>String 型 解析成功后 返回 成功信息, 失败 返回 失败原因
	 * 
	 * @param result
	 * @return
	 *******************************************************************************/
	private Object[] vipCode(String result){
		// Stays null for null or empty input, so callers of getCouponCode must check for null
		// before reading slots.
		Object[] vipCodeMsg = null;
		if (result != null && !result.equals("") && result.length() > 0) {
			vipCodeMsg = new Object[2];
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean isGetData = true;
				String vipCodeSuccessMsg = null;
				// getString throws when "errCode" is absent; the catch then leaves the already
				// allocated array with both slots null, not false.
				String errCode = jsonObject.getString("errCode");
				if (errCode != null && errCode.equals("0")){
					// On success the message comes from "viptime" inside the nested "info" object;
					// a missing "info" also ends in the catch with null slots.
					jsonObject = jsonObject.getJSONObject("info");
					vipCodeSuccessMsg = jsonObject.optString("viptime");
				}else{
					isGetData = false;
					vipCodeSuccessMsg = jsonObject.optString("errMessage");
				}
				
				// The boolean is autoboxed to Boolean, so callers cast slot 0 to Boolean and slot
				// 1 to String.
				vipCodeMsg[0] = isGetData;
				vipCodeMsg[1] = vipCodeSuccessMsg;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vipCodeMsg;
	}

	
	/***************************************************************************
	 * 请求 couponCode 接口
	 * 
	 * @param params_wxcode
	 * @param open_id
	 * @return 返回一个 Object[] 数组，Object[0]为 boolean型，true为 操作成功，反之为 失败；Object[1]为 String型，若操作成功，为会员充值时间；反之为 失败请求错误信息
	 *******************************************************************************/
	public Object[] getCouponCode(String params_wxcode,String open_id){
		Constants constants = new Constants();
		String vipCode_url = constants.couponCode;
		// Values are inserted as they are: wxcode "123" and open_id "abc" append
		// "&params=[123,'abc']", with only the open_id quoted.
		vipCode_url = vipCode_url + "&params=[" + params_wxcode + "," + "'" + open_id + "'" + "]";
		String result = WebService.httpGetJson(vipCode_url);
		System.out.println("getCouponCode result :"+result);
		// The raw reply goes straight to vipCode, so a null or empty reply yields a null array.
		return vipCode(result);
	}
	
	public String getNoncestr() {
		return noncestr;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}
	
	public WxPayment getSendWx(String price, String productName, String access_token ){
		Constants constants = new Constants();
		String wxPaymentUrl = constants.wxapppay;
		// Four form fields are sent: a fixed platform value, the amount and subject as given, and
		// the caller's access token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platform", "wxpay"));
		params.add(new BasicNameValuePair("amount", price));
		params.add(new BasicNameValuePair("subject", productName));
		params.add(new BasicNameValuePair("access_token", access_token));
		String result = WebService.postForm(wxPaymentUrl, params);
		System.out.println("getSendWx result :"+result);
		WxPayment wxPayment = parseWxPayment(result);
		return wxPayment;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}
	
	public WxPayment parseWxPayment(String result){
		// Starts from an empty instance so a reply that is not valid JSON returns an object whose
		// fields are all null.
		WxPayment wxPayment = new WxPayment();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject orderJo = jsonObject.optJSONObject("order");
			Gson gson = new Gson();
			// Gson builds a new object from the "order" JSON, replacing the empty one; fields come
			// only from that nested object, not from the top level.
			wxPayment = gson.fromJson(orderJo.toString(), WxPayment.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wxPayment;
	}
	
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
