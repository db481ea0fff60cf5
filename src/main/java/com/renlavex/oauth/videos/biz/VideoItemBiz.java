/*
 * Turns the response of the "videos/show" call into a list of VideoItem objects. The constructor
 * binds the caller's values to the single "volume_id" parameter through BaseOauthParams.
 * getObjectByResult then reads the "items" array from the JSON text and hands it to Gson to build
 * a LinkedList.
 */
package com.renlavex.oauth.videos.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.videos.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemBiz extends BaseOauthBiz<List<VideoItem>>{
	
	private static final String FUNCTION_URL = "videos/show";

	public VideoItemBiz(Context context, String... values) {
		super(context, new BaseOauthParams(FUNCTION_URL,
				new String[] { "volume_id" },
				values));
	}

	@Override
	protected List<VideoItem> getObjectByResult(String result) {
		// 返回数据为空
		if (result == null) {
			return null;
		}
		else {
			List<VideoItem> videoItemList = null;
			
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// VideoItem objects rather than plain maps.
			Type collectionType = new TypeToken<LinkedList<VideoItem>>(){}.getType();
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray jsonArray = jsonObj.getJSONArray("items");
				Gson gson = new Gson();
				videoItemList = (List<VideoItem>)gson.fromJson(jsonArray.toString(), collectionType);
			} catch (JSONException e) {
				// On malformed JSON or a missing "items" key, the exception is only printed and
				// null is returned.
				e.printStackTrace();
			}
			return videoItemList;
		}
	}
}
