/*
 * Turns the result text for the stories/hidden_purchased path into a single StoryHiddenPurchased.
 * The constructor hands the superclass that path, the parameter name id and the caller's values.
 */
package com.renlavex.oauth.stories.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.stories.StoryHiddenPurchased;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryHiddenPurchasedBiz extends BaseOauthBiz<StoryHiddenPurchased> {

	private static final String FUNCTION_URL = "stories/hidden_purchased";

	public StoryHiddenPurchasedBiz(Context context, String... params) {
		super(context, new BaseOauthParams(FUNCTION_URL, new String[] { "id" },
				params), 1, false);
	}

	@Override
	protected StoryHiddenPurchased getObjectByResult(String result) {
		if (result == null) {
			return null;
		}
		StoryHiddenPurchased obj = null;
		try {
			// Parsing into a JSONObject first makes text that is not a JSON object throw
			// JSONException, which is caught below, so the method returns null instead of failing.
			JSONObject jo = new JSONObject(result);
			String json = jo.toString();
			Gson gson = new Gson();
			obj = gson.fromJson(json, StoryHiddenPurchased.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
