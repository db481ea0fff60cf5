/*
 * Reads one page and answers the activity's handler with a message code. Codes 0 and 1 carry the
 * filtered rows for the first page and for a later page. Code 10 is sent when the parser flagged
 * that no page follows, and codes 2 and 3 are sent when the first page or a later page is empty.
 */
package com.renlavex.babydiary.activity;

import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads, off the main thread, one page of the baby's notes by note time and keeps those whose
 * height and weight are numbers; the newest becomes the draft that a new record starts from. The
 * list's handler hears the outcome.
 */
class DataLoadRunnable implements Runnable {

	private final NewstHWActivity activity;

	DataLoadRunnable(NewstHWActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Read once, so the message code matches the page that was asked for even if pageIndex
		// changes meanwhile.
		int page = activity.pageIndex;
		List<MyDiary> list = activity.diary.diatyData(activity.context, activity.babyId, page, false);
		if (list == null || list.isEmpty()) {
			// The parser sets syncEnabled when the server said no page follows.
			if (AppConfig.syncEnabled) {
				// Reset so the flag does not carry over into the next load.
				AppConfig.syncEnabled = false;
				activity.allLoaded = true;
				activity.handler.sendEmptyMessage(10);
			} else if (page == 1) {
				activity.handler.sendEmptyMessage(2);
			} else {
				activity.handler.sendEmptyMessage(3);
			}
			return;
		}
		BaseCommon numbers = new BaseCommon();
		List<MyDiary> rows = new ArrayList<MyDiary>();
		for (MyDiary diary : list) {
			if (numbers.isNumeric(diary.getheight()) && numbers.isNumeric(diary.getweight())) {
				rows.add(diary);
			}
		}
		activity.handler.sendMessage(activity.handler.obtainMessage(page == 1 ? 0 : 1, rows));
	}
}
