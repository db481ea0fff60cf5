package com.renlavex.babyplan.models;

import com.renlavex.gst.common.http.HttpHelper;

/** The JSON object that a GET of the url answers: the text from its first "{" to its last "}". */
public class Json {

	/** Null when nothing came back or the answer holds no object. */
	public static String getJSONObj(String url) {
		String body = HttpHelper.httpGet(url);
		if (body == null || body.indexOf('{') < 0) {
			return null;
		}
		return body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1);
	}
}
