package com.renlavex.common.d;

import android.content.Context;

import com.renlavex.common.util.DeviceUtil;

/** Whether the phone is online. */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return new DeviceUtil().isNetworkConnected(context);
	}
}
