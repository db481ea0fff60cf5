/*
 * Sends one HTTP request per call and returns the reply body as UTF-8 text. httpGet and httpPost
 * check the URL and build the request, then hand it to execute, which creates a client for that
 * one call and always releases it. Every failure collapses into null: an empty URL, an encoding
 * error, a network exception or a reply with no body. Callers therefore cannot tell these cases
 * apart.
 */
package com.renlavex.gst.common.http;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET and form POST. The body is returned whatever the status, since the servers put
 * error_code and error into the body of a refused request; null when nothing came back.
 */
public class HttpHelper {

	private static final String TAG = "HttpHelper";

	public static String httpGet(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		return execute(new HttpGet(url));
	}

	public static String httpPost(String url, List<? extends NameValuePair> params) {
		if (url == null || url.equals("")) {
			return null;
		}
		HttpPost httpPost = new HttpPost(url);
		try {
			if (params != null) {
				// The pairs go out as a URL-encoded form body in UTF-8. With null params the POST
				// is sent with no body at all.
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return execute(httpPost);
	}

	private static String execute(HttpRequestBase request) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Both timeouts are in milliseconds. The call gives up after 20 seconds trying to connect,
		// or after 20 seconds with no data arriving.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		try {
			HttpResponse response = httpClient.execute(request);
			Log.d(TAG, request.getMethod() + " " + request.getURI() + " : " + response.getStatusLine().getStatusCode());
			return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on success and failure alike, so the client and its connection manager are
			// always released. By this point the body has already been read into a string.
			request.abort();
			httpClient.getConnectionManager().shutdown();
		}
	}
}
