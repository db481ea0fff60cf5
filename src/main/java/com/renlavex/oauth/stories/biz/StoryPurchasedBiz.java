/*
 * Turns the stories/purchased result into a list of StoryPurchased. The superclass is given that
 * path and the parameter name count, along with the caller's values.
 */
package com.renlavex.oauth.stories.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.stories.StoryPurchased;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryPurchasedBiz extends BaseOauthBiz<List<StoryPurchased>> {

	private static final String FUNCTION_URL = "stories/purchased";

	public StoryPurchasedBiz(Context context, String... params) {
		super(context, new BaseOauthParams(FUNCTION_URL,
				new String[] { "count" }, params));
	}

	@Override
	protected List<StoryPurchased> getObjectByResult(String result) {
		if (result == null)
			return null;
		// Starts null and is replaced only once Gson succeeds, so a JSONException, such as when
		// the purchased key is missing or is not an array, returns null.
		List<StoryPurchased> list = null;
		Type type = new TypeToken<ArrayList<StoryPurchased>>(){}.getType(); 
		try {
			
			JSONObject jsonObject = new JSONObject(result);
			JSONArray ja = jsonObject.getJSONArray("purchased");
			Gson gs = new Gson();
			// An empty purchased array gives an empty list rather than null.
			list = gs.fromJson(ja.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
