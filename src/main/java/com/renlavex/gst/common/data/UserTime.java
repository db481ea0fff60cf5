/*
 * Posts one timestamp field to users/time through UrlBuilder.
 */
package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserTime {

	/** Sends the device's time to the server (users/time); the reply's body, null on failure. */
	public static String recordeTime(Context context, String timestamp) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", timestamp));
		// The reply is returned unparsed, so the caller decides what it means.
		return new UrlBuilder().post(context, "users/time", params);
	}
}
