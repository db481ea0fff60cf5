/*
 * Each request takes a fresh id and runs the GET and the database writes on a new thread of its
 * own. It then reports back through an AsyncServiceHelperCallBack on the main looper. The listener
 * learns only the outcome, not the data, and must query the providers itself.
 */
package com.renlavex.babyplan.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renlavex.babyplan.data.CityProvider;
import com.renlavex.babyplan.data.KindergardenProvider;
import com.renlavex.babyplan.data.SchoolProvider;
import com.renlavex.gst.common.http.UrlBuilder;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the kindergarten data of the oauth API in the background and stores it through
 * BBPContentProvider, whose observers then show it: the cities (kindergardens/cities) and one
 * city's categories and kindergartens (kindergardens/list). Each request has an id; its
 * listener hears the id and the result, 0 when stored and 1 when the server could not be read.
 */
public class WebServiceManager {

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;

	private static WebServiceManager instance;
	private Context context;
	private final AtomicInteger nextId = new AtomicInteger(1);

	public static synchronized WebServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new WebServiceManager();
		}
		// Every call replaces the stored context with the application context, so the singleton
		// holds no activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public long requestCityList(WebServiceListener listener) {
		return request("kindergardens/cities", "", listener);
	}

	public long requestCity(long cityId, WebServiceListener listener) {
		return request("kindergardens/list", "&city_id=" + cityId, listener);
	}

	private long request(final String action, final String params, WebServiceListener listener) {
		// Ids start at 1 and stay unique across threads; the int id is returned widened to long.
		final int id = nextId.getAndIncrement();
		final AsyncServiceHelperCallBack callback = new AsyncServiceHelperCallBack(this,
				new Handler(Looper.getMainLooper()), listener, id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result stays RESULT_FAILED unless the body was non-null and every insert
				// finished. Any exception, from JSON parsing or from a provider, ends in
				// RESULT_FAILED.
				int result = RESULT_FAILED;
				try {
					String body = new UrlBuilder().get(context, action, params);
					if (body != null) {
						store(new JSONObject(body));
						result = RESULT_OK;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback is sent exactly once per request. A failure in a later insert
				// leaves the earlier tables already written.
				callback.send(result, null);
			}
		}).start();
		return id;
	}

	/** Each array of the answer goes to its table, its objects' fields to the columns. */
	private void store(JSONObject answer) throws Exception {
		insert(SchoolProvider.CONTENT_URI, answer.optJSONArray("cities"));
		insert(CityProvider.CONTENT_URI, answer.optJSONArray("categories"));
		insert(KindergardenProvider.CONTENT_URI, answer.optJSONArray("kindergardens"));
	}

	private void insert(Uri uri, JSONArray rows) throws Exception {
		// An array missing from the answer is skipped, so the cities answer fills only its own
		// table.
		if (rows == null) {
			return;
		}
		ContentValues[] values = new ContentValues[rows.length()];
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			values[i] = new ContentValues();
			for (java.util.Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value is stored as text: a number 3 becomes "3", and a nested object
				// becomes its JSON text.
				values[i].put(key, row.get(key).toString());
			}
		}
		context.getContentResolver().bulkInsert(uri, values);
	}
}
