/*
 * Turns JSON response strings into InviteInfo and AdData objects. Each method returns null when
 * the response is null or contains the text errCode anywhere. Otherwise it reads keys with opt
 * methods, so a missing key yields an empty string or a null array rather than an exception.
 */
package com.renlavex.babyplan.parser;

import com.renlavex.babyplan.data.AdData;
import com.renlavex.babyplan.models.InviteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	
	public InviteInfo parseInviteInfo(String response) {
		InviteInfo info = new InviteInfo();
		try {
			if (response == null || response.contains("errCode")) {
				info = null;
			} else {
				JSONObject json = new JSONObject(response);
				info.invite_num = json.optString("invite_num");
				info.invite_code = json.optString("invite_code");
				info.invite_qr_url = json.optString("invite_qr_url");
				info.invite_text = json.optString("text");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public AdData parseAdUnitData(String response) {
		AdData data = new AdData();
		try {
			if (response == null || response.contains("errCode")) {
				data = null;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray imgArray = jsonObject.optJSONArray("adunit_img_url");
				JSONArray trackArray = jsonObject
						.optJSONArray("adunit_track_url");
				// A missing or empty array leaves imageUrls at its default; each element is stored
				// via toString, so numbers become text.
				if (imgArray != null) {
					if (imgArray.length() > 0) {
						data.imageUrls = new String[imgArray.length()];
						for (int i = 0; i < imgArray.length(); i++) {
							data.imageUrls[i] = imgArray.get(i).toString();
						}
					}
				}
				if (trackArray != null) {
					if (trackArray.length() > 0) {
						data.picUrls = new String[trackArray.length()];
						for (int i = 0; i < trackArray.length(); i++) {
							data.picUrls[i] = trackArray.get(i).toString();
						}
					}
				}
				// Link and html fall back to empty strings, while the id below passes null as its
				// fallback, so a missing id stays null.
				data.linkUrl = jsonObject.optString("adunit_click_url");
				data.html = jsonObject.optString("adunit_track_html");
				// The unit's id, and its pictures as the units to show (WelcomeActivity checks both).
				data.adId = jsonObject.optString("adunit_id", null);
				// adUnits points to the same array as imageUrls, so it shares imageUrls' state
				// when no images came.
				data.adUnits = data.imageUrls;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
