// Stand-in for the QQ Connect (Tencent open platform) SDK's entry, com.tencent.tauth.Tencent, which
// no registry serves. QQ sign-in and sharing are not rebuilt: this signs nobody in and sends
// nothing. A login or a Qzone share reports an error to its listener, there is never a session,
// and an Open API request fails as with no connection to QQ's servers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

import org.json.JSONObject;

public class Tencent {

	/** What the stand-in reports for every call that would need QQ. */
	static final String NOT_AVAILABLE = "QQ Connect is not available (stand-in)";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Reports the login as failed: there is no QQ to sign in with. */
	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, NOT_AVAILABLE, appId));
		return -1;
	}

	public void logout(Context context) {
	}

	public boolean isSessionValid() {
		return false;
	}

	/** No QQ screen was started, so no result is QQ's. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, NOT_AVAILABLE, appId));
	}

	/** An Open API call (graph path, parameters, "GET" or "POST"): it fails, nothing is sent. */
	public JSONObject request(String graphPath, Bundle params, String httpMethod) throws IOException {
		throw new IOException(NOT_AVAILABLE + ": " + graphPath);
	}
}
