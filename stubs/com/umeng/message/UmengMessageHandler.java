// Stand-in for the Umeng push SDK's message handler (com.umeng.message.UmengMessageHandler): what
// the app does with a custom push message. The SDK's own part does nothing (see PushAgent).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
