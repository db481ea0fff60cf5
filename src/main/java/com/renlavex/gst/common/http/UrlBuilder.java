/*
 * Builds oauth API URLs from the configured host, an action path and the stored access token, then
 * fetches them through HttpHelper. GET appends the caller's query fragment to the URL. POST keeps
 * only the token on the URL and sends the pairs as a form.
 */
package com.renlavex.gst.common.http;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.data.AccessToken;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Requests to the oauth API: the host, then the action ("stories/list"), then the access token,
 * then the caller's params, which come as "&key=value..." (null or "" for none).
 */
public class UrlBuilder {

	public String buildUrl(Context context, String action) {
		// A new AccessToken is asked for the token on every call, so this class keeps no token of
		// its own.
		return AppConfig.getOauthHost() + action + "?access_token=" + new AccessToken().getAccessToken(context);
	}

	public String buildUrlWithParams(Context context, String action, String params) {
		return buildUrl(context, action) + (params == null ? "" : params);
	}

	/** The body of the GET reply, null when the request failed. */
	public String get(Context context, String action, String params) {
		return HttpHelper.httpGet(buildUrlWithParams(context, action, params));
	}

	public String getData(Context context, String action, String params) {
		return get(context, action, params);
	}

	/** The params go as a form; the body of the reply, null when the request failed. */
	public String post(Context context, String action, List<? extends NameValuePair> params) {
		return HttpHelper.httpPost(buildUrl(context, action), params);
	}
}
