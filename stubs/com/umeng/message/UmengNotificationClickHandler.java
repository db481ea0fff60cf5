// Stand-in for the Umeng push SDK's notification-click handler
// (com.umeng.message.UmengNotificationClickHandler): what the app does when the user taps a push
// notification that carries a custom action. The SDK's own part does nothing (see PushAgent).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
