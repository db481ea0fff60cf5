/*
 * Posts RELOAD to a handler bound to the main looper, so loadDiaries runs on the main thread
 * whichever thread calls onSynced.
 */
package com.renlavex.babydiary.activity;

/**
 * Told, from the sync's thread, that a cloud sync of the diary list has ended; the list is shown
 * again on the main thread.
 */
public class CloudSyncCallback {

	private final DiaryIndexActivity activity;

	public CloudSyncCallback(DiaryIndexActivity activity) {
		this.activity = activity;
	}

	public void onSynced() {
		activity.handler.sendEmptyMessage(DiaryIndexHandler.RELOAD);
	}
}
