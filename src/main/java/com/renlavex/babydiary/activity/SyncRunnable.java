/*
 * Needs a logged-in user. It reads the ids waiting for deletion and closes the database, then
 * deletes them all on the server in a single call, made only when the string is not empty.
 */
package com.renlavex.babydiary.activity;

import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.newapi.base.User;

/**
 * Deletes on the server, off the main thread, the notes of the diaries that were deleted on the
 * phone.
 */
class SyncRunnable implements Runnable {

	private final DiaryIndexActivity activity;

	SyncRunnable(DiaryIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!User.isLogin(activity)) {
			return;
		}
		DiaryDao dao = new DiaryDao(activity);
		dao.openReadable();
		String noteIds = dao.getReadyDeleteNoteID();
		dao.closeDatabase();
		if (!noteIds.equals("")) {
			ArticleApi.deleteNotes(activity, noteIds, new User(activity).getEmail(), "", "");
		}
	}
}
