/*
 * Turns the stories/volume_show result into the volume's items as StoryVolumeShow objects, with
 * the superclass given that path and the parameter name id. The four volume-level values are read
 * before the items, so a missing key aborts the whole result.
 */
package com.renlavex.oauth.stories.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.stories.StoryVolumeShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryVolumeShowBiz extends BaseOauthBiz<List<StoryVolumeShow>> {

	private static final String FUNCTION_URL = "stories/volume_show";

	public StoryVolumeShowBiz(Context context, String... params) {
		super(context, new BaseOauthParams(FUNCTION_URL,
				new String[] { "id" }, params));
	}

	@Override
	protected List<StoryVolumeShow> getObjectByResult(String result) {
		if (result == null)
			return null;
		List<StoryVolumeShow> list = new ArrayList<StoryVolumeShow>();
		Type type = new TypeToken<LinkedList<StoryVolumeShow>>(){}.getType(); 
		try {
			
			JSONObject jsonObject = new JSONObject(result);
			String volume_name = jsonObject.getString("name");
			String pic_url = jsonObject.getString("pic_url");
			String description = jsonObject.getString("description");
			String vip_text = jsonObject.getString("vip_text");
			JSONArray ja = jsonObject.getJSONArray("items");
			Gson gs = new Gson();
			// Replaces the empty ArrayList made above with the list Gson builds from the type
			// token.
			list = gs.fromJson(ja.toString(), type);
			Iterator<StoryVolumeShow> iter = list.iterator();
			// Copies the volume data onto every item. For example, name "A" with two items gives
			// two objects whose bookName is A, and each keeps its own name from its item object.
			while(iter.hasNext()){
				StoryVolumeShow volume = iter.next();
				volume.setBookName(volume_name);
				volume.setBookPic_url(pic_url);
				volume.setBookDescription(description);
				volume.setVip_text(vip_text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or a non-array items value discards everything and returns null.
			list = null;
		}
		return list;
	}

}
