/*
 * Meant to run off the main thread. It posts the parsed list as an ANNOUNCEMENTS message, and
 * SquareHandler shows the first entry's content only when the list is not empty.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.Announcement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads the square's announcements from the forum API (forum.getAnnouncement: a list of content
 * and path) for the screen's handler; nothing is sent when the request fails.
 */
public class AnnouncementLoader implements Runnable {

	private final SquareActivity activity;

	public AnnouncementLoader(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String result = UrlValue.getDataAccordingUrl(activity.context, "forum", "getAnnouncement");
		// canGetData judges the raw reply; when it finds no data, the announcement bar is left as
		// it was.
		if (!ParseJson.canGetData(result)) {
			return;
		}
		try {
			// Only the "info" array goes to Gson, which maps each element to an Announcement. A
			// missing array or bad JSON lands in the catch and posts nothing.
			String info = new JSONObject(result).getJSONArray("info").toString();
			List<Announcement> list = new Gson().fromJson(info, new TypeToken<List<Announcement>>() {
			}.getType());
			activity.handler.sendMessage(activity.handler.obtainMessage(SquareHandler.ANNOUNCEMENTS, list));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
