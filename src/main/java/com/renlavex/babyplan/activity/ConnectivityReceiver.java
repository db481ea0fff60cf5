/*
 * Checks the network with the context it was built with, not the receiver's own argument, so the
 * toast shows on the registering screen. A broadcast that arrives while still connected shows
 * nothing.
 */
package com.renlavex.babyplan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlavex.common.util.DeviceUtil;

/**
 * The home screens' network listener (BaseHomeActivity registers it for the connectivity action):
 * when the network goes away, it tells the user on the screen that registered it.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private final Context context;

	public ConnectivityReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context receiverContext, Intent intent) {
		DeviceUtil deviceUtil = new DeviceUtil();
		if (!deviceUtil.isNetworkConnected(context)) {
			deviceUtil.showToast(context, "亲，你的网络不给力哟");
		}
	}
}
