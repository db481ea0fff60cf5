package com.renlavex.common.d;

import android.content.Context;

import com.renlavex.common.util.DeviceUtil;

/** DeviceUtil's toast under the short name that WholePlanActivity uses. */
public class v extends DeviceUtil {

	public void a(Context context, String text) {
		showToast(context, text);
	}
}
