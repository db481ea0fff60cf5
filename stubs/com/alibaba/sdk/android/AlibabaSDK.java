// Stand-in for the Alibaba trade SDK's entry (com.alibaba.sdk.android.AlibabaSDK), a shopping and
// payment service that no registry serves. Nothing is opened or bought: the item service that it
// gives ends every purchase unpaid (see ItemService). Its init connects to nothing and succeeds; its
// cloud push service has no channel (see CloudPushService).
package com.alibaba.sdk.android;

import android.content.Context;
import android.util.Log;

import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {

	private static final String TAG = "AlibabaSDK";
	private static final CloudPushService cloudPush = new CloudPushService();

	/** The service of that type, null for a service this stand-in does not have. */
	public static <T> T getService(Class<T> type) {
		if (type == ItemService.class) {
			return type.cast(ItemService.UNPAID);
		}
		if (type == CloudPushService.class) {
			return type.cast(cloudPush);
		}
		return null;
	}

	public static void setProperty(String group, String key, String value) {
		Log.d(TAG, "property " + group + "." + key + " = " + value);
	}

	public static void setEnvironment(Environment environment) {
		Log.d(TAG, "environment " + environment);
	}

	/** Nothing to connect to: the SDK is ready at once. */
	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}
}
