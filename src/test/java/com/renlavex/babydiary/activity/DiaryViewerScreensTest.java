/*
 * Robolectric tests for the screens that show diaries: a local picture list backed by DiaryDao
 * records, single-picture viewers for local and server diaries, the slide shows started from them,
 * saving a captioned picture, and two server-fed diary lists. keep() writes local diaries into the
 * database, each with a small JPEG in the test's folder. Server diaries are seeded into the stub
 * server's Store after logIn has reset it and logged in. Slide show animations keep the main
 * looper busy, so runUntil steps it task by task, and each slide show test cancels the screen's
 * timer and clears its animations once the first slide is checked. Started screens are read from
 * shadow intents and then built from those same intents, so one test can follow a user's path
 * across screens.
 */
package com.renlavex.babydiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.activity.WebMeiyinActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.util.BaseCommon;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;
import stubserver.StubServer;

/** Looking at diaries: the picture list, the pictures one by one, their slide show, the tabs' list. */
@RunWith(RobolectricTestRunner.class)
public class DiaryViewerScreensTest {

	/**
	 * A fresh folder for each test, so keep() file names only need to differ within one test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
		// The slide shows' music, as the platform's player knows it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
				+ R.raw.ladysleep), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper's tasks one by one, as a running animation never lets it idle. */
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Waits at most 20 seconds of wall time, sleeping 20 ms between passes so background
		// threads can post more tasks.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			// Fails with "still waiting" once the deadline passes while done is still false.
			assertTrue("still waiting", System.currentTimeMillis() < end);
			// Runs one task at a time and checks done between tasks, so the loop stops right after
			// the task that made the condition true, before later animation frames.
			while (!looper.isIdle() && !done.getAsBoolean()) {
				looper.runOneTask();
			}
		}
	}

	private DiaryRecord keep(String date, String text) throws Exception {
		// Spaces and colons in the date become underscores to form the file name, so two records
		// with the same date in one test would clash at newFile.
		File file = folder.newFile(date.replace(' ', '_').replace(':', '_') + ".jpg");
		// A 30x20 picture, the size the server diaries below also declare.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
		DiaryRecord diary = new DiaryRecord();
		diary.setDiarydate(date);
		diary.setDiarydetails(text);
		diary.setPhotoPath(file.getPath());
		diary.setType("1");
		diary.setFlag("0");
		// Each keep() opens its own DAO for writing and closes it after the insert.
		DiaryDao dao = new DiaryDao(context);
		dao.openWritable();
		// The row id from insertDiary is narrowed to int and set on the record, so the returned
		// record matches the stored row.
		diary.setId((int) dao.insertDiary(diary));
		dao.closeDatabase();
		return diary;
	}

	@Test
	public void thePictureListOpensAPictureAndItsEditor() throws Exception {
		keep("2026-03-01 08:30", "第一张");
		keep("2026-03-05 09:00", "第二张");
		DiaryListPhoto activity = Robolectric.buildActivity(DiaryListPhoto.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.diary_list);
		// Both records are in the adapter as soon as setup returns, with no wait.
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the later-dated record, so the list puts the newest first.
		assertEquals("第二张", ((TextView) row.findViewById(R.id.diary_listphoto_tv_text)).getText().toString());
		// Tapping the picture and tapping the row start different screens; getNextStartedActivity
		// takes each started intent in turn.
		row.findViewById(R.id.diary_listphoto_iv_photo).performClick();
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayImage.class.getName(), shown.getComponent().getClassName());
		row.performClick();
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiaryEditorPic.class.getName(), editor.getComponent().getClassName());
		// The editor receives the record itself as the "data" extra.
		assertEquals("第二张", ((DiaryRecord) editor.getSerializableExtra("data")).getDiarydetails());

		// The viewer is built from the very intent the list started.
		DisplayImage display = Robolectric.buildActivity(DisplayImage.class, shown).setup().get();
		display.findViewById(R.id.diary_bottom_play).performClick();
		assertEquals(DiaryPlay.class.getName(), shadowOf(display).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSlideShowPlaysThePictureDiariesFromTheFirst() throws Exception {
		// Stored newest first, the reverse of the previous test, so the check below depends on
		// dates, not on insert order.
		keep("2026-03-05 09:00", "后来");
		keep("2026-03-01 08:30", "最早");
		DiaryPlay activity = Robolectric.buildActivity(DiaryPlay.class).setup().get();
		// A dialog appears before playing, and its positive button starts the show.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView text = (TextView) activity.findViewById(R.id.diary_play_t1);
		// The first caption arrives only after queued timer or animation tasks, so the looper is
		// stepped until then.
		runUntil(() -> text.getText().length() > 0);
		// Cancelling the timer stops later slides from replacing the caption before it is checked.
		activity.timer.cancel();
		// The first slide is the earliest-dated diary.
		assertEquals("最早", text.getText().toString());
		// Clears the running animations so they leave no tasks behind.
		text.clearAnimation();
		activity.findViewById(R.id.imview01).clearAnimation();
	}

	@Test
	public void theServersDiariesAreShownOneByOneAndPlayed() throws Exception {
		ArrayList<MyDiary> diaries = new ArrayList<MyDiary>();
		// Two server diaries, newer first, each with a picture URL and a declared 30x20 size.
		for (String[] d : new String[][] {{"2026-03-05 09:00", "后来"}, {"2026-03-01 08:30", "最早"}}) {
			MyDiary diary = new MyDiary();
			diary.setNoteTime(d[0]);
			diary.setContent(d[1]);
			diary.setImg_url("http://img.photos.example/notes/" + d[1] + ".jpg");
			diary.setImgWidth("30");
			diary.setImgHeight("20");
			diaries.add(diary);
		}
		Intent intent = new Intent(context, NewDisplayImage.class).putExtra("is_user_diary", false)
				.putExtra("data", diaries).putExtra("position", 1);
		NewDisplayImage display = Robolectric.buildActivity(NewDisplayImage.class, intent).setup().get();
		display.findViewById(R.id.diary_bottom_play).performClick();
		Intent play = shadowOf(display).getNextStartedActivity();
		assertEquals(NewDiaryPlay.class.getName(), play.getComponent().getClassName());

		// NewDiaryPlay is built from the intent NewDisplayImage started, extras included.
		NewDiaryPlay activity = Robolectric.buildActivity(NewDiaryPlay.class, play).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView date = (TextView) activity.findViewById(R.id.diary_play_date);
		runUntil(() -> date.getText().length() > 0);
		activity.timer.cancel();
		// The first date shown is the earlier diary's, which is also the diary at position 1.
		assertEquals("2026-03-01 08:30", date.getText().toString());
		activity.findViewById(R.id.diary_play_t1).clearAnimation();
		activity.findViewById(R.id.imview01).clearAnimation();
	}

	/** Saves the shown picture with its caption through the save dialog: the file's first two bytes. */
	private static String savedWithCaption(android.app.Activity display) throws Exception {
		// The save button opens a list dialog, and item 1 is the save with caption.
		display.findViewById(R.id.pic_save).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The toast text is this prefix followed by the saved file's path.
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("图片保存成功:"));
		// The path is cut out of the toast after the prefix, and the whole file is read.
		byte[] saved = Files.readAllBytes(Paths.get(ShadowToast.getTextOfLatestToast().substring("图片保存成功:".length())));
		// Each byte prints as two lowercase hex digits, with a negative byte shown as its unsigned
		// value: 0xFF gives "ff" and 0xD8 gives "d8", so a JPEG's start marker yields "ffd8".
		return String.format("%02x%02x", saved[0], saved[1]);
	}

	@Test
	public void aPictureSavedWithItsCaptionIsAJpeg() throws Exception {
		// Marks the user as VIP with a far-off expiry before saving.
		new BaseCommon().sharedIsVip(context, "2099-12-31");
		// External storage is reported as mounted so the save has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDiary diary = new MyDiary();
		diary.setContent("会笑了");
		// The source URL ends in .png, yet the saved file must still start as a JPEG.
		diary.setImg_url("http://img.photos.example/ads/start.png");
		ArrayList<MyDiary> diaries = new ArrayList<MyDiary>();
		diaries.add(diary);
		Intent intent = new Intent(context, NewDisplayImage.class).putExtra("is_user_diary", false).putExtra("data", diaries);
		assertEquals("ffd8", savedWithCaption(Robolectric.buildActivity(NewDisplayImage.class, intent).setup().get()));

		ArrayList<DiaryRecord> records = new ArrayList<DiaryRecord>();
		records.add(keep("2026-03-01 08:30", "第一张"));
		// The local viewer gets DiaryRecord objects in "data", where NewDisplayImage got MyDiary
		// objects.
		intent = new Intent(context, DisplayImage.class).putExtra("is_user_diary", false).putExtra("data", records);
		assertEquals("ffd8", savedWithCaption(Robolectric.buildActivity(DisplayImage.class, intent).setup().get()));
	}

	@Test
	public void theTabsDiaryListShowsTheServersNotes() throws Exception {
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("note_id", "3");
		note.put("email", "mom@example.com");
		note.put("content", "会走路了");
		note.put("note_time", "2026-03-02 10:00");
		note.put("img_url", "");
		Store.list("notes").add(note);
		NewstDiaryIndexActivity activity = Robolectric.buildActivity(NewstDiaryIndexActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.diary_list);
		// Only the adapter being set is waited for, not a row count.
		Screens.waitFor(() -> list.getAdapter() != null);
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_diary);
		assertEquals("会走路了", text.getText().toString());
	}

	@Test
	public void thePrintButtonOpensTheUsersPrintPage() throws Exception {
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("note_id", "4");
		note.put("email", "mom@example.com");
		// The note's picture URL, which must reach the print page.
		note.put("img_url", "http://img.photos.example/notes/k.jpg");
		note.put("note_time", "2026-03-02 10:00");
		note.put("content", "");
		Store.list("notes").add(note);
		NewDiaryIndexActivity activity = Robolectric.buildActivity(NewDiaryIndexActivity.class).setup().get();
		activity.findViewById(R.id.btn_do).performClick();
		// The page is started only after background work, so the test peeks until an intent is
		// present.
		Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebMeiyinActivity.class.getName(), page.getComponent().getClassName());
		// Fetches the page the screen would load, through the app's HTTP helper, so its HTML can
		// be checked.
		String html = HttpHelper.httpGet(page.getStringExtra("url"));
		// The HTML doubles as the failure message.
		assertTrue(html, html.contains("http://img.photos.example/notes/k.jpg"));
	}
}
