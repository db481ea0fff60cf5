/*
 * Meant to run off the main thread. It compares the server's newest activity id with the stored
 * one and sends the answer as a broadcast limited to this app's package.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Intent;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;

import org.json.JSONObject;

/**
 * Asks whether there is an activity newer than the newest one the user has seen (kept as
 * "newest" in the "HUODONG" preferences by HuoDongActivity), and tells the square's badge so: "有" or
 * "没有" in a SquareReceiverIsActivtyNew broadcast.
 */
public class SquareDataLoader implements Runnable {

	/** The action of the broadcast that SquareActivity$SquareReceiverIsActivtyNew receives. */
	public static final String ACTION = "babyplan.activity.squareactivity.isnew";

	private final SquareActivity activity;

	public SquareDataLoader(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String result = WebService.httpGetJson(new AppConfig().getBodooUrl(activity.context)
				+ "controller=exercise&action=GetAllExerciseID");
		try {
			int newest = Integer.parseInt(new JSONObject(result).getString("exercise"));
			// With nothing stored, 0 is used, so any positive id counts as new; an id of 5 against
			// a stored 5 gives 没有.
			boolean isNew = newest > activity.getSharedPreferences("HUODONG", 0).getInt("newest", 0);
			activity.sendBroadcast(new Intent(ACTION).setPackage(activity.getPackageName())
					.putExtra("name", isNew ? "有" : "没有"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
