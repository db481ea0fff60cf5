/*
 * Robolectric tests of the diary screens that keep records in the phone's table, run with the stub
 * server's "notes" list. They cover the list pulling server notes down, the cloud sync uploading
 * unsynced records, writing a diary, the symptom editor and the album tab. Records are added with
 * keep() and read back with stored(), and each opens and closes its own DiaryDao, so every check
 * sees what the screens committed. Flag "1" marks a record still to upload and "0" one linked to a
 * server note; diary_only_id ties a phone record to its note.
 */
package com.renlavex.babydiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyalbum.activity.PictureFolderActivity;
import com.renlavex.babydiary.R;
import com.renlavex.babydiary.data.DiaryCloudSync;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.Screens;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The diaries kept on the phone: the list and its cloud sync, writing, symptoms, the album tab. */
@RunWith(RobolectricTestRunner.class)
public class DiaryLocalScreensTest {

	/**
	 * The application context, used for the DAO, the login and the editor's intent.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		// A sync that an earlier screen started would keep this test's screen from syncing.
		Screens.waitFor(() -> !DiaryCloudSync.getDlStatus());
		// The wait above comes first, so a sync still running from an earlier test cannot reach
		// the server after this reset and login.
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	private static DiaryRecord diary(String text, String flag, String onlyId) {
		// A public, type "1" diary of baby 501 at a fixed time; each test chooses its text, flag
		// and only id.
		DiaryRecord diary = new DiaryRecord();
		diary.setDiarydate("2026-03-01 08:30");
		diary.setDiarydetails(text);
		diary.setType("1");
		diary.setFlag(flag);
		diary.setBabyId("501");
		diary.setIsPublic("1");
		diary.setDiaryOnlyId(onlyId);
		return diary;
	}

	private List<DiaryRecord> stored() {
		DiaryDao dao = new DiaryDao(context);
		// getAllDiaryList gives null for an empty table, as the writing test asserts, so callers
		// index into it only after a record exists.
		dao.openReadable();
		List<DiaryRecord> all = dao.getAllDiaryList();
		dao.closeDatabase();
		return all;
	}

	private void keep(DiaryRecord diary) {
		DiaryDao dao = new DiaryDao(context);
		// One record is written and the table closed before a screen is built, since the screen
		// opens the table itself.
		dao.openWritable();
		dao.insertDiary(diary);
		dao.closeDatabase();
	}

	@Test
	public void theListShowsThePhonesDiariesAndBringsTheServersNotes() throws Exception {
		keep(diary("在家", "0", "a1"));
		// A server note for the same account, one day newer than the phone's diary.
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("note_id", "7");
		note.put("email", "mom@example.com");
		note.put("content", "在公园");
		note.put("note_time", "2026-03-02 10:00");
		note.put("type", "1");
		note.put("img_url", "");
		Store.list("notes").add(note);

		DiaryIndexActivity activity = Robolectric.buildActivity(DiaryIndexActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.diary_list);
		// The count reaches 2 only once the server note has been pulled in next to the phone's
		// diary.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the newest entry: the note of 2026-03-02 comes before the diary of 2026-03-01.
		TextView newest = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.diary_listphoto_tv_text);
		assertEquals("在公园", newest.getText().toString());
		// The pulled note is stored on the phone as the second record, carrying its server id 7.
		assertEquals("7", stored().get(1).getNoteId());
	}

	@Test
	public void syncingToTheCloudUploadsThePhonesDiariesAndLinksThem() throws Exception {
		keep(diary("新写的", "1", "a2"));
		DiaryIndexActivity activity = Robolectric.buildActivity(DiaryIndexActivity.class).setup().get();
		// The cloud button asks first, and only the dialog's positive button starts the upload.
		activity.findViewById(R.id.diary_yun).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The upload runs in the background; the record's flag turning "0" shows it was sent.
		Screens.waitFor(() -> "0".equals(stored().get(0).getFlag()));
		Map<String, Object> note = Store.list("notes").get(0);
		assertEquals("新写的", note.get("content"));
		// The only id a2 goes up with the content, and the note id the server gave is written back
		// into the record. The size check shows the upload is not pulled back down as a second
		// record.
		assertEquals("a2", note.get("diary_only_id"));
		assertEquals(note.get("note_id"), stored().get(0).getNoteId());
		assertEquals(1, stored().size());
	}

	@Test
	public void syncingAnEditedUploadedDiaryReplacesItsNote() throws Exception {
		Map<String, Object> old = new LinkedHashMap<String, Object>();
		old.put("note_id", "7");
		old.put("email", "mom@example.com");
		old.put("content", "旧的");
		old.put("diary_only_id", "a3");
		Store.list("notes").add(old);
		DiaryRecord edited = diary("改过的", "1", "a3");
		// The edited record keeps note id 7 and the same only id as the server's note, but flag
		// "1".
		edited.setNoteId("7");
		keep(edited);
		DiaryIndexActivity activity = Robolectric.buildActivity(DiaryIndexActivity.class).setup().get();
		activity.findViewById(R.id.diary_yun).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "0".equals(stored().get(0).getFlag()));
		// The note is replaced, not added: there is still one note, it has the new content, and
		// the phone keeps its id.
		assertEquals(1, Store.list("notes").size());
		assertEquals("改过的", Store.list("notes").get(0).get("content"));
		assertEquals(Store.list("notes").get(0).get("note_id"), stored().get(0).getNoteId());
	}

	@Test
	public void aDiaryWrittenOnThePhoneIsKeptAndAnEmptyOneRefused() throws Exception {
		DiaryIndexActivity index = Robolectric.buildActivity(DiaryIndexActivity.class).setup().get();
		index.findViewById(R.id.diary_add).performClick();
		// The add button offers a choice, and item 0 starts the writer for a result.
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(0);
		Intent write = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(DiaryWriteActivity.class.getName(), write.getComponent().getClassName());

		DiaryWriteActivity activity = Robolectric.buildActivity(DiaryWriteActivity.class, write).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		// A submit with neither text nor picture is refused with this toast, and nothing is
		// stored.
		assertEquals("内容和图片不能全部为空", ShadowToast.getTextOfLatestToast());
		assertTrue(stored() == null);
		((EditText) activity.findViewById(R.id.et_content)).setText("会叫妈妈了");
		activity.findViewById(R.id.btn_submit).performClick();
		assertTrue(activity.isFinishing());
		DiaryRecord kept = stored().get(0);
		assertEquals("会叫妈妈了", kept.getDiarydetails());
		// A new diary is kept with flag "1", so the next sync uploads it.
		assertEquals("1", kept.getFlag());
	}

	@Test
	public void aSymptomIsPickedKeptAndListed() throws Exception {
		DiaryEditorSymptom editor = Robolectric.buildActivity(DiaryEditorSymptom.class).setup().get();
		editor.findViewById(R.id.diary_symptom_01).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(R.id.my_wheel_symptom)).setCurrentItem(7);
		((WheelView) popup.getContentView().findViewById(R.id.my_wheel_temperature)).setCurrentItem(15);
		// Wheel item 7 is the symptom the list shows below; finish takes the values of both
		// wheels.
		popup.getContentView().findViewById(R.id.diary_symptom_finish).performClick();
		((EditText) editor.findViewById(R.id.diary_symptomDetail)).setText("多喝水");
		editor.findViewById(R.id.diary_symptom_confirm).performClick();
		assertTrue(editor.isFinishing());

		DiaryListSymptom list = Robolectric.buildActivity(DiaryListSymptom.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.diary_list);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("小儿感冒发烧", ((TextView) row.findViewById(R.id.diary_symptom_tv_symptom)).getText().toString());
		assertEquals("多喝水", ((TextView) row.findViewById(R.id.diary_symptom_tv_details)).getText().toString());
		// Symptom records are stored as type "4".
		assertEquals("4", stored().get(0).getType());
	}

	@Test
	public void editingOnlyTheTemperatureKeepsTheStoredSymptom() {
		DiaryRecord old = diary("", "0", "a4");
		old.setType("4");
		old.setSymptom("新生儿便秘");
		// Temperature texts end with a space, both as stored here and as the editor writes them
		// ("39.0 ").
		old.setTemperature("38.5 ");
		keep(old);
		Intent edit = new Intent(context, DiaryEditorSymptom.class).putExtra("isEdit", true).putExtra("data", stored().get(0));
		DiaryEditorSymptom editor = Robolectric.buildActivity(DiaryEditorSymptom.class, edit).setup().get();
		// Only the temperature picker is opened, and the symptom wheel is never touched.
		editor.findViewById(R.id.diary_symptom_02).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// 39.0 ℃ is item 21.
		((WheelView) popup.getContentView().findViewById(R.id.my_wheel_temperature)).setCurrentItem(21);
		popup.getContentView().findViewById(R.id.diary_symptom_finish).performClick();
		editor.findViewById(R.id.diary_symptom_confirm).performClick();
		// The stored symptom survives the edit, and only the temperature changes.
		assertEquals("新生儿便秘", stored().get(0).getSymptom());
		assertEquals("39.0 ", stored().get(0).getTemperature());
	}

	@Test
	public void theAlbumTabsPickedPicturesGoOnToTheImport() {
		DiaryTabHost tabs = Robolectric.buildActivity(DiaryTabHost.class).setup().get();
		tabs.findViewById(R.id.diary_bottom_new).performClick();
		Screens.idle();
		Intent album = null;
		// The album is started for a result only after the tab's work has run, so the loop idles
		// and polls for up to 5 seconds until that start appears.
		for (long end = System.currentTimeMillis() + 5000; album == null && System.currentTimeMillis() < end;) {
			Screens.idle();
			Intent next = shadowOf(tabs).peekNextStartedActivityForResult() == null ? null
					: shadowOf(tabs).getNextStartedActivityForResult().intent;
			album = next;
		}
		assertEquals(PictureFolderActivity.class.getName(), album.getComponent().getClassName());
		Intent picked = new Intent().putExtra("imageListPath", new String[] {"/sdcard/DCIM/a.jpg"})
				.putExtra("imageListId", new String[] {"3"});
		// Returning RESULT_OK with picked paths and ids makes the tab host start the multi-select
		// screen, passing the paths on as pictureListPath.
		shadowOf(tabs).receiveResult(album, Activity.RESULT_OK, picked);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(DiaryMutiSelectPic.class.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/a.jpg", next.getStringArrayExtra("pictureListPath")[0]);
	}
}
