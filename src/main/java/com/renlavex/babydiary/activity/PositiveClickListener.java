/*
 * Checks login on the main thread. A new thread then reads the diaries waiting for upload and
 * closes the database. For each diary it deletes the diary's existing note if there is one, builds
 * DiaryUploadParams from the record and hands it to DiaryNoteUploader. activity.handler is passed
 * along, and its 1001/1005 and 1002/1006 cases take the follow-up.
 */
package com.renlavex.babydiary.activity;

import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Toast;

import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryNoteUploader;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.common.diary.DiaryUploadParams;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.newapi.base.User;

import java.io.File;

/**
 * "Sync the diaries to the cloud" confirmed: uploads, off the main thread, each diary of the
 * phone that the server lacks or that was changed; the list's handler hears how each went.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

	private final DiaryIndexActivity activity;

	PositiveClickListener(DiaryIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!User.isLogin(activity)) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				DiaryDao dao = new DiaryDao(activity);
				dao.openReadable();
				DiaryRecord[] diaries = dao.getReadyUploadNoteIDs();
				// Closed before the loop, so no database is open during the network calls; the
				// records are already held in the array.
				dao.closeDatabase();
				// Nothing waiting means the thread simply ends.
				if (diaries == null) {
					return;
				}
				for (DiaryRecord diary : diaries) {
					// An edited diary replaces its note: the old one goes first, as the editor does.
					if (!diary.getNoteId().equals("")) {
						ArticleApi.deleteNotes(activity, diary.getNoteId(), new User(activity).getEmail(), "", "");
					}
					DiaryUploadParams params = new DiaryUploadParams();
					params.content = diary.getDiarydetails();
					params.email = new User(activity).getEmail();
					params.babyId = diary.getBabyId();
					params.diaryOnlyId = diary.getDiaryOnlyId();
					params.noteTime = diary.getDiarydate();
					params.type = diary.getType();
					params.flag = "1";
					params.isPublic = diary.getIsPublic();
					params.ishd = diary.getIsHd();
					params.height = diary.getHeight();
					params.weight = diary.getWeight();
					params.symptoms = diary.getSymptom();
					params.temperature = diary.getTemperature();
					params.extra = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					String photo = diary.getPhotoPath();
					// A photo goes only when the path names an existing file. Otherwise the image
					// fields stay unset and withPhoto tells the uploader so.
					boolean withPhoto = photo != null && new File(photo).isFile();
					if (withPhoto) {
						params.imageFile = new File(photo);
						params.imgWidth = diary.getPicWidth();
						params.imgHeight = diary.getPicHeight();
					}
					// Called once per diary, in array order, from this same thread.
					DiaryNoteUploader.submitNoteWithImage(activity, params, activity.handler, withPhoto);
				}
			}
		}).start();
	}
}
