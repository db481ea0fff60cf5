/*
 * Follows the same pattern as StoryHiddenPurchasedBiz for the stories/item_download path: the
 * superclass gets that path and the parameter name id, and getObjectByResult maps the result
 * object onto a StoryItemDownload with Gson.
 */
package com.renlavex.oauth.stories.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.stories.StoryItemDownload;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryItemDownloadBiz extends BaseOauthBiz<StoryItemDownload> {

	private static final String FUNCTION_URL = "stories/item_download";

	public StoryItemDownloadBiz(Context context, String... params) {
		super(context, new BaseOauthParams(FUNCTION_URL, new String[] { "id" },
				params), 1, false);
	}

	@Override
	protected StoryItemDownload getObjectByResult(String result) {
		if (result == null) {
			return null;
		}
		StoryItemDownload obj = null;
		try {
			JSONObject jo = new JSONObject(result);
			String json = jo.toString();
			Gson gson = new Gson();
			obj = gson.fromJson(json, StoryItemDownload.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
