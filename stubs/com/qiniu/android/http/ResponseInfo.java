/*
 * Stand-in for the Qiniu cloud storage Android SDK: a small working replacement written from this
 * app's calls. The served SDK (com.qiniu:qiniu-android-sdk) can't reach the server stand-in:
 * 7.0.x-7.2.x resolve the upload host through a DNS server at a fixed public address and fall back
 * to fixed public addresses, and 7.3.x ask for their upload host over HTTPS. This one sends the
 * file as the SDK's form upload does (fields token, key, file) to the photo host
 * (img.photos.example, which the hosts file points at the stand-in).
 */
package com.qiniu.android.http;

/** The answer of the upload server: its status and, when it refused, why. */
public final class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
