/*
 * Sends check-in and invitation-code requests to the server and turns the JSON replies into
 * results for callers. checkin and submitInvitationCode each build a URL through
 * Register.getUrlForGet, post it with HttpHelper, and pass the raw reply to getCheckin or
 * parseInvitation. The parsers keep no state and can be called alone on any reply string. Replies
 * that are null, empty or not valid JSON give an empty or null result instead of an exception.
 */
package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.common.diary.DiaryDraft;
import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAlternation {

	/**
	 * @签到
	 */
	public static DiaryDraft checkin(Context context) {
		Register mRegister = new Register();
		String url = "users/checkin";
		String mUrl = mRegister.getUrlForGet(context, url, "");
		// An empty parameter list is posted, so only the URL built above goes with the request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpHelper http = new HttpHelper();
		String result = http.httpPost(mUrl, params);
		return getCheckin(result);
	}

	/**
	 * Maps a check-in reply onto DiaryDraft fields. When checkin_credit is "0", title becomes
	 * "true" and mood takes "credits"; otherwise location takes checkin_credit. In both cases body
	 * and remark take "credit" and "keep_check_in". For example,
	 * {"checkin_credit":"5","credit":"12"} with no error gives location "5" and body "12", and
	 * title is left untouched.
	 */
	public static DiaryDraft getCheckin(String result) {
		DiaryDraft mDiaryDraft = new DiaryDraft();
		try {
			if (result != null && !result.equals("") && result.length() > 0) {
				JSONObject mJsonObject = new JSONObject(result);
				String errorCode = mJsonObject.optString("error_code");
				String error = mJsonObject.optString("error");

				// A reply counts as a success whenever its "error" is empty or absent, because
				// optString returns "" for a missing key.
				if (errorCode == "0" || StringUtil.isEmpty(error)) {
					String checkin_credit = mJsonObject
							.optString("checkin_credit");
					// A missing checkin_credit leaves every field of the draft untouched.
					if (!StringUtil.isEmpty(checkin_credit)) {
						if (checkin_credit.equals("0")) {
							mDiaryDraft.title = "true";
							mDiaryDraft.mood = mJsonObject.optString("credits");
						} else {
							mDiaryDraft.location = checkin_credit;
						}
						mDiaryDraft.body = mJsonObject.optString("credit");
						mDiaryDraft.remark = mJsonObject
								.optString("keep_check_in");
					}
				}
			} else {
				// Empty replies and unparsable replies are both marked by an empty title.
				mDiaryDraft.title = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mDiaryDraft.title = "";
		}
		return mDiaryDraft;
	}

	// 解析签到返回

	public static String parseCheckin(String result) {
		// Returns the server's "error" text when the reply fails the success test below, and "" in
		// every other case, including null, empty and malformed replies. For {"error":"bad"},
		// errorCode is "" and error is non-empty, so the result is "bad".
		String array = "";
		try {
			if (result != null && !result.equals("") && result.length() > 0) {
				JSONObject mJsonObject = new JSONObject(result);
				String errorCode = mJsonObject.optString("error_code");
				array = mJsonObject.optString("error");

				if (errorCode == "0" || StringUtil.isEmpty(array)) {
					String checkin_credit = mJsonObject
							.optString("checkin_credit");
					if (StringUtil.isEmpty(checkin_credit)
							|| !checkin_credit.equals("0")) {
						array = "";
					} else {
						array = "";
					}
				}
			} else {
				array = "";
			}
		} catch (JSONException e) {
			array = "";
			e.printStackTrace();
		}
		return array;

	}

	/**
	 * Returns a two-slot array. On failure, slot 0 holds the error text and slot 1 is null; on
	 * success, slot 0 is null and slot 1 is "". For example, {"error":"used"} gives ["used",
	 * null]. Null or empty input, or malformed JSON, gives null instead of an array.
	 */
	public static Object[] parseInvitation(String result) {
		Object[] arr = null;
		if (result != null && !result.equals("") && result.length() > 0) {
			arr = new Object[2];
			JSONObject mJsonObject;
			try {
				mJsonObject = new JSONObject(result);
				String errorCode = mJsonObject.optString("error_code");
				String error = mJsonObject.optString("error");
				if (errorCode == "0" || error == null || error.equals("")) {
					arr[0] = null;
					arr[1] = "";
				} else {
					arr[0] = error;
					arr[1] = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				arr = null;
			}

		}
		return arr;
	}

	/**
	 * @激活码
	 */
	public static Object[] submitInvitationCode(Context context, String code) {
		// Posts the code as the form field "code" and returns parseInvitation's two-slot array, or
		// null when the reply is empty or not JSON.
		Register mRegister = new Register();
		String url = "users/invited";
		String mUrl = mRegister.getUrlForGet(context, url, "");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair a = new BasicNameValuePair("code", code);
		params.add(a);

		HttpHelper http = new HttpHelper();
		String result = http.httpPost(mUrl, params);
		System.out.println("result :" + result);
		Object[] arr = parseInvitation(result);
		return arr;
	}

}
