/*
 * Every message first clears activity.loading, which lets ScrollListener ask for another page.
 * Codes 0 and 1 append their rows to diaryList and make its first row the DiaryDraft. The switch
 * then updates the views: a new adapter for the first page and for code 10, and
 * notifyDataSetChanged for later pages.
 */
package com.renlavex.babydiary.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.renlavex.babydiary.adapter.HeightWeightAdapter;
import com.renlavex.babydiary.util.DiaryDraft;
import com.renlavex.gst.common.entity.MyDiary;

import java.util.List;

/**
 * The height and weight list's handler, on the main thread, for what DataLoadRunnable found: 0 the
 * first page, 1 a later page, 2 the first page failed, 3 a later page came back empty, 10 every
 * record is loaded.
 */
class NewstHWHandler extends Handler {

	private final NewstHWActivity activity;

	NewstHWHandler(NewstHWActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loading = false;
		if (msg.what == 0 || msg.what == 1) {
			// Rows are appended in load order, so index 0 stays the first page's first row.
			activity.diaryList.addAll((List<MyDiary>) msg.obj);
			if (!activity.diaryList.isEmpty()) {
				DiaryDraft.draft = activity.diaryList.get(0);
			}
		}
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
		case 3:
			// Steps back the page that ScrollListener advanced, so the next scroll asks for the
			// same page again.
			activity.pageIndex--;
			activity.hideLoading();
			break;
		case 10:
			activity.loadingView.hideLoading();
			// The progress and text views are hidden directly here instead of through hideLoading.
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
