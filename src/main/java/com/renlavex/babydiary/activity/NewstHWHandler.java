package com.renlavex.babydiary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.renlavex.babydiary.adapter.HeightWeightAdapter;

/**
 * The height and weight list's handler, on the main thread, for what DataLoadRunnable found: 0 the
 * first page, 1 a later page, 2 the first page failed, 10 every record is loaded.
 */
class NewstHWHandler extends Handler {

	private final NewstHWActivity activity;

	NewstHWHandler(NewstHWActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.loadingView.hideLoading();
			activity.hideLoading();
			activity.refreshHeader();
			activity.diaryAdapter = new HeightWeightAdapter(activity, activity.diaryList);
			activity.listView.setAdapter(activity.diaryAdapter);
			break;
		case 1:
			activity.hideLoading();
			activity.refreshHeader();
			activity.diaryAdapter.notifyDataSetChanged();
			break;
		case 2:
			activity.loadingView.showLoadFailed();
			break;
		case 10:
			activity.loadingView.hideLoading();
			activity.loadingProgress.setVisibility(View.INVISIBLE);
			activity.loadingText.setVisibility(View.INVISIBLE);
			activity.refreshHeader();
			activity.diaryAdapter = new HeightWeightAdapter(activity, activity.diaryList);
			activity.listView.setAdapter(activity.diaryAdapter);
			break;
		default:
			break;
		}
	}
}
