// Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent), a push service that no
// registry serves. There is no push server: the device is never registered and no message comes.
// It keeps the app's message and notification-click handlers, and hands the click handler to what
// plays a tap on a push notification (the SDK's part on a device).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
		Log.d(TAG, "app start: no push server, nothing to report");
	}

	public void enable() {
		Log.d(TAG, "enabled: no push server, no message will come");
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	/** The handler that a tap on a push notification goes to. */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
