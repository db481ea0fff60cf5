/*
 * Turns the stories/list result into a list of groups, one inner list for each entry of the
 * top-level list array. The superclass is given that path and the parameter name birthday.
 */
package com.renlavex.oauth.stories.biz;

import android.content.Context;

import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthParams;
import com.renlavex.oauth.stories.StoryList;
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

public class StoryListBiz extends BaseOauthBiz<List<List<StoryList>>> {

	private static final String FUNCTION_URL = "stories/list";

	public StoryListBiz(Context context, String... params) {
		super(context, new BaseOauthParams(FUNCTION_URL,
				new String[] { "birthday" }, params));
	}

	@Override
	protected List<List<StoryList>> getObjectByResult(String result) {
		if (result == null)
			return null;
		List<List<StoryList>> list = new ArrayList<List<StoryList>>();
		Type type = new TypeToken<LinkedList<StoryList>>(){}.getType(); 
		try {
			
			JSONObject jsonObject = new JSONObject(result);
			JSONArray ja = jsonObject.getJSONArray("list");
			Gson gs = new Gson();
			for (int i = 0; i < ja.length(); i++) {
				List<StoryList> volumes = new ArrayList<StoryList>();
				// Each group's name is stamped onto every StoryList in its volumes. For example,
				// {"list":[{"name":"X","volumes":[a,b]},{"name":"Y","volumes":[c]}]} gives
				// [[a,b],[c]], with a and b titled X and c titled Y.
				String title = ja.getJSONObject(i).getString("name");
				JSONArray ja2 = ja.getJSONObject(i).getJSONArray("volumes");
				List<StoryList> vs = gs.fromJson(ja2.toString(), type);
				Iterator<StoryList> iter = vs.iterator();
				while(iter.hasNext()){
					StoryList volume = iter.next();
					volume.setTitle(title);
					volumes.add(volume);
				}
				// A group whose volumes array is empty still adds an empty inner list, so outer
				// indexes line up with the list array.
				list.add(volumes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or a bad shape discards the groups already built and yields null
			// rather than a partial list.
			list = null;
		}
		return list;
	}

}
