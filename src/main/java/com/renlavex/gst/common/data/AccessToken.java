/*
 * Stores the oauth token and its end time in one preferences file. beOverdue decides whether a new
 * one is needed. spGetAccessToken then asks for it on a background thread, for the logged-in user
 * or for the visitor. Both kinds go through request, which POSTs a form and saves the token only
 * from a 200 reply that carries one.
 */
package com.renlavex.gst.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.renlavex.common.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The oauth API's access token, kept in the "access_token" preferences with the time it runs out.
 * A visitor gets one for the device; a logged-in user gets one for the email and password that
 * the login stored in the "USER" preferences.
 */
public class AccessToken {

	private static final String SP_NAME = "access_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_AT = "expires_at";

	/** The stored token, "" when there is none. */
	public String getAccessToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	/** Stores a token (null forgets it) that has no known end. */
	public void spSetAccessToken(Context context, String token) {
		// An expiry of Long.MAX_VALUE never passes. A null token stores expiry 0, and putString
		// with null removes the key, so beOverdue then reports true.
		save(context, token, token == null ? 0 : Long.MAX_VALUE);
	}

	/**
	 * True when the token has run out (or there is none); then a new one is asked for in the
	 * background, for the user when one is logged in, else for the visitor.
	 */
	public boolean spGetAccessToken(final Context context) {
		// This returns at once, and the new token is saved later on the thread, so true means a
		// renewal has started, not that it has finished.
		boolean expired = beOverdue(context);
		if (expired) {
			new Thread(new Runnable() {
				public void run() {
					if (isUserLogin(context)) {
						resetGetToken(context);
					} else {
						getVisitorAccessTokenData(context);
					}
				}
			}).start();
		}
		return expired;
	}

	/** True when there is no token or its time is up. */
	public boolean beOverdue(Context context) {
		SharedPreferences sp = prefs(context);
		// A missing expiry reads as 0, so a token stored without one counts as overdue.
		return sp.getString(KEY_TOKEN, "").equals("")
				|| System.currentTimeMillis() >= sp.getLong(KEY_EXPIRES_AT, 0);
	}

	/** Asks for a visitor token for this device and stores it; returns it, null on failure. */
	public String getVisitorAccessTokenData(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String[] reply = request(context, "grant_type=client_credentials&client_id=" + encode(context.getPackageName())
				+ "&device_id=" + encode(deviceId));
		// The token is read back from the preferences. A 200 reply without a token therefore
		// returns whatever was stored before.
		return reply != null && reply[0].equals("200") ? getAccessToken(context) : null;
	}

	/**
	 * Asks for the logged-in user's token again and stores it. Returns the HTTP status as text
	 * ("200", or "400" when the server refuses the stored login), null when no user is logged in
	 * or the server could not be reached.
	 */
	public String resetGetToken(Context context) {
		if (!isUserLogin(context)) {
			return null;
		}
		SharedPreferences user = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
		String[] reply = request(context, "grant_type=password&client_id=" + encode(context.getPackageName())
				+ "&username=" + encode(user.getString("EMAIL", "")) + "&password=" + encode(user.getString("PASSWORD", "")));
		// The status is returned even when it is not 200. In that case the stored token is left as
		// it was.
		return reply == null ? null : reply[0];
	}

	private boolean isUserLogin(Context context) {
		String email = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("EMAIL", null);
		return email != null && !email.equals("");
	}

	/** POSTs the form to oauth/access_token; {status, body}, null when nothing came back. */
	private String[] request(Context context, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AppConfig.getOauthHost() + "oauth/access_token").openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Statuses of 400 and up have their body in the error stream, which can be null; then
			// the body stays empty.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				// The loop stops when read returns -1 at the end of the stream, or 0.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			String text = body.toString("UTF-8");
			if (status == 200) {
				JSONObject json = new JSONObject(text);
				String token = json.optString("access_token");
				if (!token.equals("")) {
					// expires_in is in seconds. For example, 3600 gives now + 3,600,000 ms. A
					// missing expires_in gives now, so the token is overdue at the next check.
					save(context, token, System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000);
				}
			}
			return new String[] { String.valueOf(status), text };
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void save(Context context, String token, long expiresAt) {
		// commit writes synchronously, so the token is in place when request returns.
		prefs(context).edit().putString(KEY_TOKEN, token).putLong(KEY_EXPIRES_AT, expiresAt).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static String encode(String s) {
		try {
			// A null value is sent as an empty field rather than failing.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
