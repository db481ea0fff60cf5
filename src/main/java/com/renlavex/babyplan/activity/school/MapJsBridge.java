/*
 * An object the map page's scripts call; each method returns a string, either JSON or "", so the
 * page never receives null.
 */
package com.renlavex.babyplan.activity.school;

import android.location.Location;
import android.webkit.JavascriptInterface;

import com.renlavex.babyplan.models.Kindergarden;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the map page (assets/map/map.html) asks the app, as "androidBridge": the place to centre
 * on, the one kindergarten to show, and the next script that the screen queued for it.
 */
public class MapJsBridge {

	private final SchoolMapActivity activity;
	/**
	 * These fields are fixed at construction and read by the getters on the WebView's bridge
	 * thread, not the main thread.
	 */
	private final Location location;
	private final Kindergarden kindergarden;

	public MapJsBridge(SchoolMapActivity activity, Location location, Kindergarden kindergarden) {
		this.activity = activity;
		this.location = location;
		this.kindergarden = kindergarden;
	}

	/** {"latitude":..,"longitude":..}, or "" without a location. */
	@JavascriptInterface
	public String getLocation() {
		if (location == null) {
			return "";
		}
		try {
			// For 39.9 and 116.4 this gives {"latitude":39.9,"longitude":116.4}.
			return new JSONObject().put("latitude", location.getLatitude())
					.put("longitude", location.getLongitude()).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/** {"id","name","address","tel"} of the kindergarten shown alone, or "". */
	@JavascriptInterface
	public String getKindergarden() {
		if (kindergarden == null) {
			return "";
		}
		try {
			// put with a null value removes the key, so a null name, address or tel is left out of
			// the object.
			return new JSONObject().put("id", kindergarden.getId()).put("name", kindergarden.getName())
					.put("address", kindergarden.getAddress()).put("tel", kindergarden.getTel()).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/** The next queued script, or "" when none waits; the page runs each one. */
	@JavascriptInterface
	public String nextScript() {
		// Each call takes one script from the activity's queue, and the page keeps calling until
		// it gets "".
		String script = activity.nextScript();
		return script == null ? "" : script;
	}
}
