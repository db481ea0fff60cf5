/*
 * Treats connection type 0 from TextUtil as no network; any other value counts as connected.
 */
package com.renlavex.tea.g;

import android.content.Context;

import com.renlavex.common.util.TextUtil;

/**
 * 网络状态: the shop screens load nothing, and say so, while no network is connected.
 */
public class NetworkUtil {

	public static boolean isNetworkUnavailable(Context context) {
		return TextUtil.getConnectionType(context) == 0;
	}
}
