/*
 * A single static call that passes the token to AccessToken.spSetAccessToken without checking it.
 */
package com.renlavex.common.config;

import android.content.Context;

import com.renlavex.gst.common.data.AccessToken;

/** The oauth token as the logout clears it; it is kept by AccessToken. */
public class AuthPrefs {

	public static void saveToken(Context context, String token) {
		new AccessToken().spSetAccessToken(context, token);
	}
}
