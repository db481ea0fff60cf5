/*
 * Wraps HttpHelper.httpGet so that callers never see null: a null body comes back as an empty
 * string.
 */
package com.renlavex.tea.d;

import com.renlavex.gst.common.http.HttpHelper;

/**
 * 请求商城开放接口: GETs a signed URL that ContentApi builds and gives back the reply's text,
 * read as UTF-8. A failed request, or an empty URL, gives "", which the parsers read as no data.
 */
public class StringEncoder {

	public static String request(String url) {
		String body = HttpHelper.httpGet(url);
		return body == null ? "" : body;
	}
}
