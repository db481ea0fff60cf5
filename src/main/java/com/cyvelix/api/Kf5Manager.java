/*
 * Starts the help desk for an app and opens its help centre. init first stores the app's settings,
 * because UrlBuilder reads the help address back from SdkPreferences. It then readies resources
 * and the title, and posts a login form through Volley. The returned user and token are stored
 * only when no error came back and the token is not empty. The callback hears the outcome either
 * way.
 */
package com.cyvelix.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvelix.callback.Kf5Callback;
import com.cyvelix.model.User2;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.util.SdkPreferences;
import com.valvavia.cyvelix.HelpCenterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's door to the help desk: init keeps the app's settings and signs the user in at the
 * help desk by email (the help desk makes an account for a new email), keeping the token that the
 * help desk's requests carry; openHelpCenter opens the help centre.
 */
public enum Kf5Manager {
	INSTANCE;

	public void init(Context context, final Kf5UserInfo userInfo, final Kf5Callback callback) {
		final Context appContext = context.getApplicationContext();
		// Must run before getLoginUrl below, which reads this help address back from the stored
		// settings.
		SdkPreferences.saveAppInfo(appContext, userInfo);
		SdkInitializer.init(appContext);
		// Method 1 is Volley's POST, so the map from getParams goes out as the form body.
		StringRequest request = new StringRequest(1, UrlBuilder.getLoginUrl(appContext),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							User2 user = ModelParser.parseUser(ModelParser.getJSONObject(json, "user"));
							// Either an "error" key or an empty token counts as failure, and in
							// that case the user is not stored.
							if (json.has("error") || TextUtils.isEmpty(user.getJwtToken())) {
								callback.onFailure(ModelParser.getString(json, "message"));
								return;
							}
							SdkPreferences.saveUser(appContext, user);
							callback.onSuccess(response);
						} catch (JSONException e) {
							// An answer that is not valid JSON goes back to the caller as raw
							// text.
							callback.onFailure(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure(String.valueOf(error.getMessage()));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// String.valueOf turns a null field into the text "null" rather than leaving the
				// field out.
				params.put("appid", String.valueOf(userInfo.getAppId()));
				params.put("email", String.valueOf(userInfo.getEmail()));
				params.put("name", String.valueOf(userInfo.getName()));
				return params;
			}
		};
		Volley.newRequestQueue(appContext).add(request);
	}

	public void openHelpCenter(Context context) {
		Intent intent = new Intent(context, HelpCenterActivity.class);
		// Starting an activity from a context that is not an Activity, such as the application,
		// needs a new task, or the platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
