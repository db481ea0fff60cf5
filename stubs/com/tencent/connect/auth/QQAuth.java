// Stand-in for the QQ Connect SDK's session holder, com.tencent.connect.auth.QQAuth, which no
// registry serves. No QQ sign-in happens through the stand-ins, so there is never a valid session.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}
}
