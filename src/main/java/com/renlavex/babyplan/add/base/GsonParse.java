/*
 * Parses responses that wrap their content as folder[0].artical. canGetData is the gate for both
 * parsers: only a response whose top-level "code" reads "0" is parsed further. parseOther and
 * parseStory each turn the first article into a one-element list with Gson, as ShakeOther or
 * ShakeData.
 */
package com.renlavex.babyplan.add.base;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonParse {

	/**
	 * False for null or empty input, for a body that is not valid JSON, or for a body with no
	 * "code", because getString throws and the exception is caught. It is true only when code
	 * equals "0".
	 */
	public static final boolean canGetData(String response) {
		boolean get = false;
		if (response != null && !response.equals("") && response.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				if (jsonObj.getString("code").equals("0")) {
					get = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException nl) {
				nl.printStackTrace();
			}
		}
		return get;
	}

	/**
	 * Returns null when the gate fails. Returns an empty list when "artical" is empty or the
	 * folder structure is missing. Otherwise it returns a list holding just the first article.
	 */
	public static List<ShakeOther> parseOther(String response) {
		List<ShakeOther> so = null;
		if (!canGetData(response)) {
			return so;
		}
		so = new ArrayList<ShakeOther>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			jsonObj = jsonObj.getJSONArray("folder").getJSONObject(0);
			JSONArray jArray = jsonObj.getJSONArray("artical");
			ShakeOther s = null;
			if (jArray.length() > 0) {
				jsonObj = jArray.getJSONObject(0);
				String json = jsonObj.toString();
				Gson gson = new Gson();
				s = gson.fromJson(json, ShakeOther.class);
				so.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return so;
	}

	/**
	 * Unlike parseOther there is no length check, so an empty "artical" array throws at
	 * getJSONObject(0). That exception is caught and an empty list is returned.
	 */
	public static List<ShakeData> parseStory(String response) {
		List<ShakeData> sd = null;
		if (!canGetData(response)) {
			return sd;
		}
		sd = new ArrayList<ShakeData>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			String json = jsonObj.getJSONArray("folder").getJSONObject(0).getJSONArray("artical").getJSONObject(0).toString();
			Gson gson = new Gson();
			ShakeData s = gson.fromJson(json, ShakeData.class);
			sd.add(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sd;
	}
}
