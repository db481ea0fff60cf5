/*
 * Sends the logged-in user's profile edits through UrlBuilder. Text fields go as a form, and the
 * avatar as a multipart upload on its own client. Both read an error field in the JSON reply and
 * report the credit gained.
 */
package com.renlavex.gst.common.data;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** Changes to the logged-in user's details on the oauth API. */
public class UserInfo {

	/**
	 * Saves nickname, gender and home (users/update). {the server's message, or its error; the
	 * credit gained}; the message is "保存成功" when saved.
	 */
	public static Object[] updataUserInfo(Context context, String username, String gender, String home) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("gender", gender));
		params.add(new BasicNameValuePair("home", home));
		String result = new UrlBuilder().post(context, "users/update", params);
		Object[] objects = new Object[2];
		try {
			JSONObject json = new JSONObject(result);
			String error = json.optString("error");
			// One slot holds either the message or the error, so callers compare it with "保存成功" to
			// know which it is.
			objects[0] = error.equals("") ? json.optString("message") : error;
			// The credit is read even when there is an error; optString gives "" when it is
			// missing. A reply that is not JSON leaves both slots null.
			objects[1] = json.optString("credit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objects;
	}

	/** Uploads the avatar picture (users/avatar); the credit gained, null when it failed. */
	public static String updataUserAvatarInfo(Context context, File avatar) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(new UrlBuilder().buildUrl(context, "users/avatar"));
			// The file goes as a binary part named "avatar".
			post.setEntity(MultipartEntityBuilder.create().addBinaryBody("avatar", avatar).build());
			HttpResponse response = client.execute(post);
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// A success without a credit field returns "", not null.
			return json.optString("error").equals("") ? json.optString("credit") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The client is shut down on every path, which releases its connections after both
			// success and failure.
			client.getConnectionManager().shutdown();
		}
	}
}
