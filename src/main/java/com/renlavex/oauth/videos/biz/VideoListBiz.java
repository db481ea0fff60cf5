/*
 * Parses the "videos/list" response, requested with a "birthday" parameter, into one inner list
 * per entry of the top-level "list" array. Each entry's "volumes" array is decoded by Gson, and
 * every volume is stamped with that entry's "name" as its title. The outer list keeps the server's
 * group order.
 */
package com.renlavex.oauth.videos.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.videos.VideoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListBiz extends BaseOauthBiz<List<List<VideoList>>>{
	
	private static final String FUNCTION_URL = "videos/list";

	public VideoListBiz(Context context, String... values) {
		super(context, new BaseOauthParams(FUNCTION_URL, new String[]{"birthday"}, values));
	}

	@Override
	protected List<List<VideoList>> getObjectByResult(String result) {
		// 返回数据为空
		if (result == null) {
			return null;
		}
		else {
			// One inner list is added per group, even when the group's "volumes" array is empty.
			List<List<VideoList>> returnVideoList = new ArrayList<List<VideoList>>();
			Type collectionType = new TypeToken<LinkedList<VideoList>>(){}.getType();
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				Gson gson = new Gson();
				for (int i=0; i<jsonArray.length(); i++) {
					List<VideoList> videoList = new ArrayList<VideoList>();
					// The group name is not part of the volume objects, so it is copied onto each
					// one; for example, an entry named A with two volumes yields an inner list of
					// two items, both titled A.
					String title = jsonArray.getJSONObject(i).getString("name");
					LinkedList<VideoList> jsonObjList = gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("volumes").toString(), 
							collectionType);
					for (VideoList object : jsonObjList) {
						object.setTitle(title);
						videoList.add(object);
					}
					returnVideoList.add(videoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON error discards the groups already built and returns null rather than a
				// partial list.
				returnVideoList = null;
			}
			return returnVideoList;
		}
	}

}
