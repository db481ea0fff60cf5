// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
// There is no update server: a check never finds a newer version, so nothing is offered or shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.d(TAG, "update check: no newer version");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "check only on wifi: " + onlyWifi);
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		Log.d(TAG, "offer an update by itself: " + autoPopup);
	}
}
