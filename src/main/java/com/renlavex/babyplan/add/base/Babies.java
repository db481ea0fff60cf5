/*
 * Fetches the list of babies from the server through UrlBuilder and turns the JSON reply into Baby
 * objects. babyListData makes the request and passes the raw text to parseBabies, which can also
 * be called on its own with JSON that is already in hand.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.http.UrlBuilder;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.newapi.base.Baby;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Babies {

	public static List<Baby> babyListData(Context mContext) {
		UrlBuilder urlBuilder = new UrlBuilder();
		String result = urlBuilder.get(mContext, "babies/list", "");

		return parseBabies(result);
	}

	/**
	 * Returns null for empty input. Otherwise it returns a list: empty when the "babies" array is
	 * empty, missing, or the text is not valid JSON, and holding one Baby per array entry, in
	 * server order, when it is not. Entries added before a JSONException stay in the list.
	 */
	public static List<Baby> parseBabies(String json) {
		List<Baby> list = null;
		if (!StringUtil.isEmpty(json)) {
			list = new ArrayList<Baby>();

			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonArray = jsonObj.getJSONArray("babies");
				if (!StringUtil.isEmpty(jsonArray.toString()) && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						Baby book = new Baby();
						book.setB_nicename(obj.optString("name"));
						book.setB_sex(obj.optString("gender"));
						// optInt gives 0 when id is missing or not a number.
						book.setBid(obj.optInt("id"));
						String birthday = obj.optString("birthday");
						DateUtil2 dateUtil2 = new DateUtil2();
						book.setBirthday(dateUtil2.parseDate(birthday));
						book.setIcon(obj.optString("avatar"));
						book.setLock(obj.optString("is_current"));
						list.add(book);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
