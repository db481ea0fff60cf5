/*
 * Fetches one page of the users who praised a note from the server's JSON API, and builds a
 * PraiseUser for each entry, with that user's babies as Baby objects. A list is returned only when
 * the response "code" is "0". A null response, any other code, or a missing required field gives
 * null.
 */
package com.renlavex.babydiary.praise;

import android.content.Context;

import com.renlavex.babydiary.model.PraiseUser;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.base.Baby;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseUserLoader {

	private static String buildPraiseUrl(Context ctx) {
		StringBuilder sb = new StringBuilder();
		// The API base URL is followed by the controller and action query. fetchPraiseUsers
		// appends note_id and page unencoded.
		sb.append(new AppConfig().getApiUrl(ctx)).append("controller=user&action=GetPraiseUserInfos");
		return sb.toString();
	}

	public ArrayList<PraiseUser> fetchPraiseUsers(Context context, String note_id, String page) {
		ArrayList<PraiseUser> praises = new ArrayList<PraiseUser>();
		String url = buildPraiseUrl(context) + "&note_id=" + note_id + "&page=" + page;
		String json = WebService.httpGetJson(url);
		try {
			if (json != null) {
				JSONObject jobject = new JSONObject(json);
				String code = jobject.getString("code");
				if (code.equals("0")) {
					JSONArray array = jobject.getJSONArray("data");
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject object = array.getJSONObject(i);
						PraiseUser item = new PraiseUser();
						// User fields use optString, so a missing key becomes an empty string. The
						// "babies" array and every baby field use getters that throw instead, so
						// one missing value makes the whole call return null.
						item.uid = object.optString("uid");
						item.username = object.optString("username");
						item.icon = object.optString("icon");
						item.groupId = object.optString("groupid");
						item.home = object.optString("home");
						item.memberId = object.optString("memberid");
						item.isVip = object.optString("isvip");
						item.babies = new ArrayList<Baby>();
						JSONArray babiesArray = object.getJSONArray("babies");
						int babiesSize = babiesArray.length();
						for (int j = 0; j < babiesSize; j++) {
							JSONObject babyObject = babiesArray.getJSONObject(j);
							Baby baby = new Baby();
							baby.setId(babyObject.getInt("bid"));
							baby.setB_nicename(babyObject.getString("b_nicename"));
							baby.setIcon(babyObject.getString("b_avatar_url"));
							baby.setB_sex(babyObject.getString("b_sex"));
							baby.setBirthday(babyObject.getString("birthday"));
							item.babies.add(baby);
						}
						praises.add(item);
					}
					// A success response with an empty "data" array returns an empty list, not
					// null.
					return praises;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
