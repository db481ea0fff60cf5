/*
 * Builds request URLs through GetSpliceUrl and fetches server JSON with the session cookie. A null
 * response triggers exactly one retry.
 */
package com.renlavex.newapi;

import android.content.Context;
import android.util.Log;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.model.GetSpliceUrl;
import com.renlavex.newapi.model.InteractWithServer;

public class UrlValue {

	private static final String TAG = "GetUrlValue";

	public static String getAvatorUpload(Context context, String module, String action, Object... http) {
		String url = GetSpliceUrl.getURL(context, module, action, http);
		Log.d(TAG, "url :" + url);
		return url;
	}

	public static String getDataAccordingUrl(Context context, String module, String action, boolean isRepeat,
			Object... http) {
		CommonUtils c = new CommonUtils();
		boolean is = isRepeat;
		// The retry flag is handed to CommonUtils.saveTestStatus before each request, so the
		// second attempt records true.
		c.saveTestStatus(context, is);
		String url = GetSpliceUrl.getURL(context, module, action, http);
		Log.d(TAG, "url :" + url);
		InteractWithServer module_interact_obj = new InteractWithServer();
		String result = module_interact_obj.getJsonObj(url, new Cookie(context));

		// 首次请求失败时重试一次
		if (result == null && !isRepeat) {
			// The nested call passes isRepeat=true, so a second null comes back as is. There is
			// never a third attempt.
			result = getDataAccordingUrl(context, module, action, true, http);
		} else {
			Log.d(TAG, "result :" + result);
		}

		return result;

	}

	public static String getDataAccordingUrl(Context context, String module, String action, Object... http) {

		// Entry point for normal requests; it always starts with the retry still available.
		return getDataAccordingUrl(context, module, action, false, http);
	}

}
