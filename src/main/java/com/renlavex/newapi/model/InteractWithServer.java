/*
 * Fetches JSON text from a server over HTTP with a new Apache client per call and returns it as a
 * string, or null on failure. GET and POST entry points build the request and hand it to a shared
 * worker. The worker applies 20-second timeouts, optionally injects one stored cookie, and trims
 * the body to its outermost braces. A separate GET call reads the cookies the server sets and
 * saves the first one into private shared preferences. The cookieStore field is reset on each call
 * to the new client's store.
 */
package com.renlavex.newapi.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.util.Log;

import com.renlavex.common.util.LogUtil;
import com.renlavex.newapi.base.Cookie;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class InteractWithServer {

	/**
	 * Points at the cookie store of the client created by the most recent call; getCookie relies
	 * on it being set first.
	 */
	private CookieStore cookieStore;

	/**
	 * Replaces every cookie in the current client's store with the single cookie described by the
	 * argument, then installs that store on the client. Nothing happens when the cookie has no
	 * name. Must run after cookieStore is assigned from the same client, as getJsonObjValue does.
	 */
	private void getCookie(Cookie cookie, DefaultHttpClient httpClient) {

		if (cookie.getCookieName() != null) {

			try {
				cookieStore.clear();
				BasicClientCookie cookief = new BasicClientCookie(
						cookie.getCookieName(), cookie.getCookieValue());
				cookief.setDomain(cookie.getCookieDoMain());
				// The stored date is taken as epoch milliseconds; none stored (0) is a session cookie.
				if (cookie.getCookieDate() > 0) {
					cookief.setExpiryDate(new Date(cookie.getCookieDate()));
				}
				cookieStore.addCookie(cookief);

				httpClient.setCookieStore(cookieStore);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Executes whichever request is non-null, with POST taking precedence, and returns the body
	 * cut to the span from the first '{' to the last '}', so a body like cb({"a":1}); yields
	 * {"a":1}. Returns null on a non-200 status, on a body of one character or less, or on most
	 * exceptions.
	 */
	private String getJsonObjValue(Cookie cookie, HttpPost postRequest,
			HttpGet getRequest) {

		String result = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			
			// Both limits are in milliseconds: 20 seconds to connect and 20 seconds between reads.
			httpClient.getParams()
					.setParameter(                                       
							HttpConnectionParams.CONNECTION_TIMEOUT,
							20000);       
			httpClient.getParams().setParameter(
									HttpConnectionParams.SO_TIMEOUT,
									20000); 

			// Must precede getCookie, which clears and fills this store.
			cookieStore = httpClient.getCookieStore();
			if (cookie != null) {
				getCookie(cookie, httpClient);
			}

			HttpResponse httpResponse = httpClient
					.execute(postRequest == null ? getRequest : postRequest);

			LogUtil.logDebugMessage("httpResponse.getStatusLine().getStatusCode():"
							+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				// Keeps the field on the client's store, which may now hold cookies the server set
				// during this GET.
				if (getRequest != null && cookie != null) {
					cookieStore = httpClient.getCookieStore();
				}

				String getJSONObj = EntityUtils.toString(httpResponse
						.getEntity());

				LogUtil.logDebugMessage("getJSONObj.result:"
						+ getJSONObj);

				// A body with no '{' or '}' makes substring throw, and the catch-all below then
				// leaves the result null.
				if (getJSONObj.length() > 1) {

					getJSONObj = getJSONObj.substring(
							getJSONObj.indexOf("{"),
							getJSONObj.lastIndexOf("}") + 1);
					result = getJSONObj;
					
				}
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (SocketTimeoutException ste){
			ste.printStackTrace();
			// A timeout alone returns text instead of null; this JSON carries errCode 101 and a
			// message saying the network connection timed out.
			result = "{\"errCode\":\"101\",\"errMessage\":\"网络链接超时\"}";
		} catch (ParseException e2) {
			e2.printStackTrace();
		} catch (Exception ee) {

			ee.printStackTrace();
		}

		return result;
	}

	public String getJsonObj(String url, Cookie cookie) {

		HttpGet getRequest = new HttpGet(url);

		String httpJSONObj = getJsonObjValue(cookie, null, getRequest);

		return httpJSONObj;
	}

	/**
	 * Posts the pairs as a UTF-8 form body; a null list sends no request and returns null.
	 */
	public String getJsonObj(String url,
			ArrayList<NameValuePair> httpRequestParamList, Cookie cookie) {

		String httpJSONObj = null;

		HttpPost postRequest = new HttpPost(url);

		if (httpRequestParamList != null) {

			try {
				postRequest.setEntity(new UrlEncodedFormEntity(
						httpRequestParamList, HTTP.UTF_8));

				httpJSONObj = getJsonObjValue(cookie, postRequest, null);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return httpJSONObj;
	}

	/**
	 * Sends a GET without any stored cookie. When the trimmed body has content, it saves the first
	 * cookie the server set to the preferences file named cookie. Returns the trimmed body, or
	 * null on failure or a non-200 status.
	 */
	public String getJsonObjWithCookie(String url,Context context) {

		String getJSONObj = null;
		String cookieStr = null;
		
		try {
			HttpGet getRequest = new HttpGet(url);

			DefaultHttpClient httpClient = new DefaultHttpClient();

			httpClient.getParams()
					.setParameter(                                       
							HttpConnectionParams.CONNECTION_TIMEOUT,
							20000);       
			httpClient.getParams().setParameter(
									HttpConnectionParams.SO_TIMEOUT,
									20000); 
			
			HttpResponse httpResponse = httpClient.execute(getRequest);

			Log.d("TEST","httpResponse.getStatusLine().getStatusCode():"
							+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				getJSONObj = EntityUtils.toString(httpResponse.getEntity());

				Log.d("TEST","getJSONObj.result:" + getJSONObj);

				if (getJSONObj.length() > 1) {

					getJSONObj = getJSONObj.substring(
							getJSONObj.indexOf("{"),
							getJSONObj.lastIndexOf("}") + 1);

					cookieStore = httpClient.getCookieStore();

					List<org.apache.http.cookie.Cookie> cookieList = cookieStore.getCookies();
					
					if (cookieList.size() > 0) {
						org.apache.http.cookie.Cookie cookie = cookieList.get(0);

						// Each pass overwrites cookieStr, so it ends as the last cookie's text
						// while name, value and domain come from the first: with cookies A then B,
						// the cookie key holds B and cookie_name holds A's name.
						for (org.apache.http.cookie.Cookie cookies : cookieList) {

							cookieStr = cookies.toString();
						}
						
						String cookieName = cookie.getName();
						String cookieValue = cookie.getValue();
						String cookieDoamin = cookie.getDomain();
						Date cookieDate = cookie.getExpiryDate();

						SharedPreferences settings = context.getSharedPreferences("cookie",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("cookie", cookieStr);
						editor.putString("cookie_name", cookieName);
						editor.putString("cookie_value", cookieValue);
						editor.putString("cookie_domain", cookieDoamin);
						// A session cookie has no expiry date, so no expiry is stored for it.
						if (cookieDate != null) {
							editor.putLong("cookie_expiry", cookieDate.getTime());
						} else {
							editor.remove("cookie_expiry");
						}
						// commit writes synchronously on the calling thread before returning.
						editor.commit();

					}
				}
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParseException e2) {
			e2.printStackTrace();
		} catch (Exception ee) {

			ee.printStackTrace();
		}

		return getJSONObj;
	}
}
