/*
 * Runs on the main looper, so loadDiaries and the toast run on the UI thread even when upload or
 * sync threads post here. The sync started for 1001 or 1005 ends with CloudSyncCallback posting
 * RELOAD back to this same handler.
 */
package com.renlavex.babydiary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renlavex.babydiary.data.DiaryCloudSync;

/**
 * The diary list's handler, on the main thread: RELOAD shows the diaries again after a sync;
 * 1001/1005 (a diary uploaded) sync again, so the uploaded diary gets its note id; 1002/1006 (an
 * upload failed) tell the user.
 */
class DiaryIndexHandler extends Handler {

	static final int RELOAD = 1;

	private final DiaryIndexActivity activity;

	DiaryIndexHandler(DiaryIndexActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RELOAD:
			activity.loadDiaries();
			break;
		case 1001:
		case 1005:
			// sync() does nothing while a sync is reported running, so an upload that finishes
			// during a sync starts no second one.
			new DiaryCloudSync().sync(activity, new CloudSyncCallback(activity));
			break;
		case 1002:
		case 1006:
			Toast.makeText(activity, "日记同步失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
