/*
 * A ResultReceiver bound to the handler it is given, so onReceiveResult runs on that handler's
 * thread; WebServiceManager passes the main looper.
 */
package com.renlavex.babyplan.webservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.renlavex.common.util.AppLog;

/* package */class AsyncServiceHelperCallBack extends ResultReceiver {
	/**
	 * Forwards a finished web service request to its listener.
	 */
	final WebServiceManager helper;
	private final WebServiceListener listener;
	private final int requestCode;

	 AsyncServiceHelperCallBack(WebServiceManager helper,
			Handler handler, WebServiceListener listener, int requestCode) {
		super(handler);
		this.helper = helper;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle savedState) {
		AppLog.logWithTag("BBPWebService", "binderCallback is called");

		// The Bundle is ignored: only the request id and result code reach the listener. With a
		// null listener the result is only logged.
		if (listener != null) {
			listener.webServiceCompleted(requestCode, resultCode);
		}
	}
}
