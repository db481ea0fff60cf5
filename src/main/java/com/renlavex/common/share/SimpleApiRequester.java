/*
 * Hands the url straight to WebService.httpGetJson and returns its answer unchanged.
 */
package com.renlavex.common.share;

import android.content.Context;

import com.renlavex.common.webservice.WebService;

/** Fetches an API address and gives the JSON that it answers, null when there is none. */
public class SimpleApiRequester {

	public String request(Context context, String url) {
		return WebService.httpGetJson(url);
	}
}
