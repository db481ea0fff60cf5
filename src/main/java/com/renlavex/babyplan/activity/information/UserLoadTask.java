/*
 * A Runnable that fetches the stored user's details again through Register.getUserInfo, but only
 * while a uid is set.
 */
package com.renlavex.babyplan.activity.information;

import com.renlavex.gst.common.data.Register;

/** Reads the logged-in user's details again, so that the stored user is current; none for a guest. */
public class UserLoadTask implements Runnable {

	private final Square1Activity activity;
	private final String uid;

	public UserLoadTask(Square1Activity activity, String uid) {
		this.activity = activity;
		this.uid = uid;
	}

	@Override
	public void run() {
		// A null uid and an empty one both mean a guest, so no request is made.
		if (uid != null && !uid.equals("")) {
			new Register().getUserInfo(activity.context, "", "");
		}
	}
}
