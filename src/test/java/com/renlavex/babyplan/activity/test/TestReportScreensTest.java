/*
 * Robolectric tests for the screens around a test report: the game check, test help, the phone
 * sense report, one ability's answers, and uploading a recorded training video. Each test starts
 * StubServer, resets it and logs in through Accounts.logInMom, then builds its screen from Intent
 * extras. The video tests share videoScreen, which fakes a connected network and registers
 * VideoStore as a content provider. They also share record, which answers the screen's capture
 * request with a content URI that VideoStore resolves to a file in the cache directory. The upload
 * result is then read back from Store's course_media table and from toasts.
 */
package com.renlavex.babyplan.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.add.base.NewReport;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The screens around a test report: help, the phone report, one ability's answers, a training video. */
@RunWith(RobolectricTestRunner.class)
public class TestReportScreensTest {

	/**
	 * Robolectric's application context, used for Intents, files, the network shadow and the
	 * package manager.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each one starts with a started, reset StubServer and a logged-in
	 * account.
	 */
	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	/**
	 * Reads a TextView's text by id under any root, whether a decor view, a list or a list row.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theGameCheckShowsItsAgeRange() {
		CheckGameActivity activity = Robolectric.buildActivity(CheckGameActivity.class).setup().get();
		assertEquals("2-6岁", text(activity.getWindow().getDecorView(), R.id.tv_age));
	}

	/** Opened from the test tab's help: the tips of each keyword under the test's help text. */
	@Test
	public void theTestHelpListsTheTipOfEachKeyword() {
		// isShowCeping true selects the list and hides sv_scrollview. The title extra becomes the
		// page title.
		Intent intent = new Intent(context, TestHelpActivity.class).putExtra("title", "游戏帮助").putExtra("isShowCeping", true);
		TestHelpActivity activity = Robolectric.buildActivity(TestHelpActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sv_scrollview).getVisibility());
		assertEquals("游戏帮助", text(activity.getWindow().getDecorView(), R.id.tv_title));
		// One row comes before sixteen keyword tips, so the first tip is at position 1.
		assertEquals(1 + 16, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("动作发展", text(first, R.id.tv_title));
		assertEquals("宝宝控制身体、完成抬头、翻身、坐、爬、走等动作的能力。", text(first, R.id.tv_content));
	}

	/** Opened from the report with the five sense results of the baby's age. */
	@Test
	public void thePhoneReportShowsEachSenseAsNormalOrToStrengthen() {
		// Five sense results. Only index 2 has state 2, which shows 加强, while state 1 shows 正常.
		// Each title gets " | " and its state word appended.
		List<NewReport> reports = new ArrayList<NewReport>();
		for (int i = 0; i < 5; i++) {
			NewReport report = new NewReport();
			report.setTitle(new String[] { "听觉", "触觉", "肌肉关节觉", "视觉", "前庭觉" }[i]);
			report.setState(i == 2 ? "2" : "1");
			report.setDesctext("第" + i + "项");
			reports.add(report);
		}
		// The list is cast to Serializable so putExtra takes the serializable overload.
		Intent intent = new Intent(context, TestNewReportActivity.class).putExtra("new_report", (java.io.Serializable) reports);
		TestNewReportActivity activity = Robolectric.buildActivity(TestNewReportActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("听觉 | 正常", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
		assertEquals("肌肉关节觉 | 加强", text(list.getAdapter().getView(2, null, list), R.id.tv_title));
	}

	/** Opened from the single query with the motor ability: the baby's answers on it, by age. */
	@Test
	public void oneAbilityShowsItsGradeAndTheBabysAnswers() throws InterruptedException {
		// Baby 501, month 12, motor key 72, level 0.856 and grade A.
		Intent intent = new Intent(context, TestSingleIndicatorActivity.class).putExtra("baby_id", "501").putExtra("month", 12)
				.putExtra("key_id", "72").putExtra("type", "dongzuo").putExtra("level", "0.856").putExtra("grade", "A");
		TestSingleIndicatorActivity activity = Robolectric.buildActivity(TestSingleIndicatorActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The grade summary is found inside the list view itself. Level 0.856 shows as 85.6%, and
		// grade A shows as 优秀.
		assertEquals(activity.getString(R.string.dongzuo_fazhan), text(list, R.id.tv_type_title));
		assertEquals("优秀", text(list, R.id.tv_evaluate));
		assertEquals("85.6%", text(list, R.id.tv_percent));
		assertEquals("分享", text(root, R.id.btn_right));
		// Until the answers load, the list holds only the summary row. After they load it holds
		// that row plus one answer.
		Screens.waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("12月龄", text(row, R.id.tv_age));
		assertEquals("宝宝能扶着家具走几步吗？", text(row, R.id.tv_content));
		// The answer row shows its age, the question and the share as 82.0%.
		assertEquals("82.0%", text(row, R.id.tv_bili));
	}

	/** A video recorded for a course, sent over a mobile network once the parent agrees. */
	@Test
	public void aRecordedTrainingVideoIsUploadedForReview() throws Exception {
		// On a mobile network, the warning dialog appears before the upload.
		TestVideoPreviewActivity activity = videoScreen(ConnectivityManager.TYPE_MOBILE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_video_parent).getVisibility());
		// With nothing recorded, tapping upload opens no new dialog, so the latest one is still
		// the same object.
		Dialog shown = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.play_upload).performClick();
		assertSame(shown, ShadowDialog.getLatestDialog());

		record(activity);
		activity.findViewById(R.id.play_upload).performClick();
		// After recording, upload asks first because the network is not wifi. Agreeing sends the
		// video and closes the screen.
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您目前处于非wifi环境下，可能耗费一定流量，是否确认上传？", shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(activity::isFinishing);
		assertEquals("上传成功！感谢你的拍摄，系统将会通知你审核结果", ShadowToast.getTextOfLatestToast());
		// The kept row carries course 701, user 1001 and the file name crawl.mp4, taken from the
		// recorded file.
		Map<String, Object> kept = Store.list("course_media").get(0);
		assertEquals("701", kept.get("course_id"));
		assertEquals("1001", kept.get("user_id"));
		assertEquals("crawl.mp4", kept.get("file_name"));
	}

	/** The server refuses a visitor's video: the screen says the upload failed and stays open. */
	@Test
	public void aVisitorsTrainingVideoIsRefused() throws Exception {
		// Switches to a visitor token before the screen is built. The server then refuses the
		// upload, and no course_media row is added.
		new AccessToken().getVisitorAccessTokenData(context);
		TestVideoPreviewActivity activity = videoScreen(ConnectivityManager.TYPE_WIFI);
		record(activity);
		activity.findViewById(R.id.play_upload).performClick();
		// On wifi no warning is shown, so the click uploads straight away. The failure toast is
		// awaited, and the screen stays open.
		Screens.waitFor(() -> "视频上传失败，请检查网络状况".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(0, Store.list("course_media").size());
	}

	/** The video screen for course 701, on the network given, with a camera app's video on the card. */
	private TestVideoPreviewActivity videoScreen(int network) throws Exception {
		// The recorded file lives in the cache directory. A few bytes are written so that it
		// exists and is not empty.
		File video = new File(context.getCacheDir(), "crawl.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		// Set before the provider is registered, so its query returns this file's path.
		VideoStore.path = video.getAbsolutePath();
		// The authority media.test matches the content URI that record returns, so the screen's
		// query reaches VideoStore.
		Robolectric.setupContentProvider(VideoStore.class, "media.test");
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected network of the given type. TYPE_MOBILE triggers the data warning, and
		// TYPE_WIFI skips it.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				network, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(context, TestVideoPreviewActivity.class).putExtra("course_id", "701");
		return Robolectric.buildActivity(TestVideoPreviewActivity.class, intent).setup().get();
	}

	/** Records a video with the camera app, as the screen's add button asks. */
	private void record(TestVideoPreviewActivity activity) {
		// Registers a camera activity for ACTION_VIDEO_CAPTURE, so the screen's capture Intent
		// resolves to one.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.VideoActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
		activity.findViewById(R.id.previre_add).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(30, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/video/1")));
	}

	/** The media store of the camera app that recorded the video. */
	public static class VideoStore extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider instance.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
