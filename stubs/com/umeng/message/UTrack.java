// Stand-in for the Umeng push SDK's tracker (com.umeng.message.UTrack), which no registry serves. It
// sends nothing anywhere: it writes the clicks that the app reports to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static final UTrack instance = new UTrack();

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.d("UTrack", "message click " + msg.custom);
	}
}
