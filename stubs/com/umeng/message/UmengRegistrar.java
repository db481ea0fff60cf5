// Stand-in for the Umeng push SDK's registrar (com.umeng.message.UmengRegistrar), which no registry
// serves. There is no push server, so the device never gets a registration id: it is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
