// Stand-in for the Alibaba cloud push service (com.alibaba.cchannel.plugin.CloudPushService), a
// push service that no registry serves. There is no push channel: registering succeeds with no
// result and no message ever comes.
package com.alibaba.cchannel.plugin;

import android.content.Context;
import android.util.Log;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;

public class CloudPushService {

	public void register(Context context, RunnableCallbackAdapter callback) {
		Log.d("CloudPushService", "registered: no push channel, no message will come");
		callback.onSuccess(null);
	}
}
