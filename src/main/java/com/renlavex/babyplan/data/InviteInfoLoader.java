/*
 * Sends a GET for users/invite_info through UrlBuilder, with no parameters, and lets
 * ResponseParser build the InviteInfo. The result comes back directly, so the call waits for the
 * network.
 */
package com.renlavex.babyplan.data;

import android.content.Context;

import com.renlavex.babyplan.models.InviteInfo;
import com.renlavex.babyplan.parser.ResponseParser;
import com.renlavex.gst.common.http.UrlBuilder;

/** The user's invitation code, its QR link and how many friends it brought (oauth API). */
public class InviteInfoLoader {

	/** Null when the server refuses (not logged in) or cannot be reached. */
	public InviteInfo fetchInviteInfo(Context context) {
		return new ResponseParser().parseInviteInfo(new UrlBuilder().get(context, "users/invite_info", null));
	}
}
