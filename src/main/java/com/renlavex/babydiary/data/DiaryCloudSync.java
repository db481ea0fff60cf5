/*
 * sync() checks and sets DiaryUtils' running flag, then runs download() on a new thread.
 * download() reads the phone's diaries once, pages through GetNoteByUid and passes each note to
 * keep(). keep() leaves a known note alone, links it to the phone's diary with the same
 * diary_only_id, or inserts a new record. The flag is cleared in a finally block before the
 * callback runs.
 */
package com.renlavex.babydiary.data;

import android.content.Context;

import com.renlavex.babydiary.activity.CloudSyncCallback;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.util.AppConfig;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.model.InteractWithServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the user's diary notes on the server into the phone's diary table: a note the phone
 * lacks is added, and a diary uploaded from the phone (the same diary_only_id) gets its note id.
 */
public class DiaryCloudSync {

	/** Whether a sync is running. */
	public static boolean getDlStatus() {
		return DiaryUtils.getDlStatus();
	}

	/**
	 * Syncs off the main thread and then tells the callback; does nothing when no user is logged
	 * in or a sync is already running.
	 */
	public void sync(final Context context, final CloudSyncCallback callback) {
		if (!User.isLogin(context) || DiaryUtils.getDlStatus()) {
			return;
		}
		DiaryUtils.setDlStatus(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(context);
				} finally {
					DiaryUtils.setDlStatus(false);
				}
				// Runs after the flag is cleared, so a sync started from the callback is not
				// refused.
				callback.onSynced();
			}
		}).start();
	}

	private void download(Context context) {
		String url = new AppConfig().getBaseUrl(context) + "controller=user&action=GetNoteByUid&uid="
				+ new User(context).getUid() + "&page=";
		DiaryDao dao = new DiaryDao(context);
		dao.openWritable();
		try {
			List<DiaryRecord> local = dao.getAllDiaryList();
			if (local == null) {
				local = new ArrayList<DiaryRecord>();
			}
			// Only the page number changes between requests, starting at 1.
			for (int page = 1;; page++) {
				String json = new InteractWithServer().getJsonObj(url + page, new Cookie(context));
				// A null answer ends the download; notes kept from earlier pages stay in the
				// table.
				if (json == null) {
					return;
				}
				JSONObject answer = new JSONObject(json);
				JSONArray notes = answer.optJSONArray("note");
				for (int i = 0; notes != null && i < notes.length(); i++) {
					keep(dao, local, notes.getJSONObject(i));
				}
				// Another page is fetched only when this page had a note array and its result is
				// "more". For example, page 1 with "more" fetches page 2, and page 2 with any
				// other result stops.
				if (notes == null || !"more".equals(answer.optString("result"))) {
					return;
				}
			}
		} catch (JSONException e) {
			// A malformed page stops the download there; notes kept earlier stay stored.
			e.printStackTrace();
		} finally {
			dao.closeDatabase();
		}
	}

	private void keep(DiaryDao dao, List<DiaryRecord> local, JSONObject note) {
		String noteId = note.optString("note_id");
		String onlyId = note.optString("diary_only_id");
		for (DiaryRecord diary : local) {
			// A note whose note_id is already on the phone is left as it is.
			if (noteId.equals(diary.getNoteId())) {
				return;
			}
			// An empty diary_only_id never matches. Both checks run per record in list order, so
			// the first record matching either way decides.
			if (!onlyId.equals("") && onlyId.equals(diary.getDiaryOnlyId())) {
				diary.setNoteId(noteId);
				diary.setFlag("0");
				dao.updateDiary(diary);
				return;
			}
		}
		DiaryRecord diary = new DiaryRecord();
		diary.setNoteId(noteId);
		diary.setDiaryOnlyId(onlyId);
		diary.setDiarydate(note.optString("note_time"));
		diary.setDiarydetails(note.optString("content"));
		diary.setPhotoPath(note.optString("img_url"));
		// A missing type or isPublic defaults to "1"; other missing fields become empty strings
		// through optString.
		diary.setType(note.optString("type", "1"));
		diary.setFlag("0");
		diary.setBabyId(note.optString("baby_id"));
		diary.setIsPublic(note.optString("isPublic", "1"));
		diary.setHeight(note.optString("height"));
		diary.setWeight(note.optString("weight"));
		diary.setSymptom(note.optString("symptoms"));
		diary.setTemperature(note.optString("temperature"));
		// The row id from insertDiary is kept. The record joins local, so a later page's copy of
		// the same note matches it instead of being inserted again.
		diary.setId((int) dao.insertDiary(diary));
		local.add(diary);
	}
}
