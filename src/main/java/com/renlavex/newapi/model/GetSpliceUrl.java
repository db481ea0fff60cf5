/*
 * Builds signed request URLs for the API. Parameters are quoted and joined, then an MD5 sign is
 * taken over the callback, method, raw parameter list and token, and the URL carries the
 * URL-encoded parameters plus that sign. getSign repeats only the signing step, so both methods
 * must build the signed string identically or their signs will differ.
 */
package com.renlavex.newapi.model;

import android.content.Context;
import android.util.Log;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;

public class GetSpliceUrl {

	private static final String TAG = "GetSpliceUrl";

	public static String getURL(Context context, String callback, String method,
			Object... params) {
		CommonUtils commonUtils = new CommonUtils();
		String token = "YOUR_SIGN_SECRET";
		String sign = "";
		String url = "";
		StringBuffer params_parameter = new StringBuffer();
		// Each param becomes 'value' followed by a comma, so ("a", 5) gives "'a','5',", and a null
		// param becomes 'null'.
		for (Object object : params) {
			params_parameter.append("'" + object + "',");
		}
		// Drops the final comma; with no params the list stays empty, which gives params=[].
		if (params_parameter.length() > 0) {
			params_parameter = new StringBuffer(params_parameter.substring(0,
					params_parameter.length() - 1));

		}
		Log.d(TAG, "params_parameter :" + params_parameter.toString());

		// The sign is taken over the unencoded list, while the URL carries the encoded one.
		sign = commonUtils.md5(String.format(
				"callback=%s.%s&params=[%s]&%s", callback, method,
				params_parameter ,token));

		String newParams = commonUtils.urlEncode(params_parameter
				.toString());

		System.out.println("new Constants().serverName(context) :"
				+ new AppConfig().getApiBaseUrl(context));

		// The base URL is joined into the format string before formatting, and only callback,
		// method, params and sign fill the placeholders.
		url = String.format(new AppConfig().getApiBaseUrl(context) + "mclientapi_babyproject260.php?" +
				"callback=%s.%s&params=[%s]&sign=%s", callback,
				method, newParams, sign);
		Log.d(TAG, "GetSpliceUrl method :" + method );
		
		Log.d(TAG, "GetSpliceUrl getUrl:" + url);
		return url;
	}
	
	public static String getSign(Context context, String callback, String method,
			Object... params) {
		CommonUtils commonUtils = new CommonUtils();
		String token = "YOUR_SIGN_SECRET";
		String sign = "";
		StringBuffer params_parameter = new StringBuffer();
		// This quoting and joining must match getURL exactly for the two signs to agree.
		for (Object object : params) {
			params_parameter.append("'" + object + "',");
		}
		if (params_parameter.length() > 0) {
			params_parameter = new StringBuffer(params_parameter.substring(0,
					params_parameter.length() - 1));

		}
		Log.d(TAG, "params_parameter :" + params_parameter.toString());

		sign = commonUtils.md5(String.format(
				"callback=%s.%s&params=[%s]&%s", callback, method,
				params_parameter ,token));
		
		return sign;
	}
}
