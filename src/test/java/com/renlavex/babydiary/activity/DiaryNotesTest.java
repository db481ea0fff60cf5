/*
 * Robolectric tests that drive the diary screens against an in-process stub server, whose Store
 * lists ("notes", "photos") are both seeded and inspected by the tests. Before each test the stub
 * server is started and reset, two AppConfig flags are cleared and an account is logged in, so
 * each test starts from the same login unless it logs out itself. Screens are built with
 * Robolectric and clicked, and Screens.waitFor then polls until background loads have landed
 * before views, toasts and Store contents are checked. A MediaFiles provider, registered under the
 * media store's authority, serves real JPEG files written into the test's temporary folder to the
 * picture import test.
 */
package com.renlavex.babydiary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.models.Json;
import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryNoteUploader;
import com.renlavex.common.diary.DiaryUploadParams;
import com.renlavex.common.util.AppConfig;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.gst.common.viewpage.custom.RefreshableView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Diaries kept on the server: written, uploaded with their pictures, listed, and their praisers. */
@RunWith(RobolectricTestRunner.class)
public class DiaryNotesTest {

	/**
	 * Each test gets a fresh folder, removed after it, so photo() can reuse a name such as "b.jpg"
	 * across tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		// The reset runs before every test, since tests read Store lists by position and expect
		// them empty at the start.
		StubServer.start();
		StubServer.reset();
		// Cleared here so aWrittenDiaryIsPostedAndThenListed can see that posting sets it back to
		// true.
		AppConfig.sinaBound = false;
		AppConfig.syncEnabled = false;
		// Tests that need a guest call logoutAndClearData after this login.
		Accounts.logInMom(context);
	}

	/** The device's media store, with the pictures' files, as the platform's provider gives them. */
	public static class MediaFiles extends ContentProvider {
		/**
		 * A path's index in this list is its row's _ID and the last segment of the Uri that insert
		 * returns, so row 0 is the first inserted picture.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all pictures with just the _ID and DATA columns, whatever the
			// Uri, projection, selection or order.
			MatrixCursor cursor = new MatrixCursor(new String[] {Media._ID, Media.DATA});
			for (int i = 0; i < paths.size(); i++) {
				cursor.addRow(new Object[] {i, paths.get(i)});
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The Uri's last segment must be a decimal index below paths.size(); any other segment
			// throws NumberFormatException, and an out-of-range index throws
			// IndexOutOfBoundsException.
			String path = paths.get(Integer.parseInt(uri.getLastPathSegment()));
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only the DATA value is kept and other columns are dropped; a repeated path becomes a
			// second row.
			paths.add(values.getAsString(Media.DATA));
			// For example, the second insert returns the given Uri with "/1" appended, which
			// openFile maps back to that path.
			return Uri.withAppendedPath(uri, "" + (paths.size() - 1));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes an all-black 300x200 JPEG under the given name and returns its path; newFile fails if
	 * that name was already made in this test.
	 */
	private String photo(String name) throws Exception {
		File file = folder.newFile(name);
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	@Test
	public void aWrittenDiaryIsPostedAndThenListed() throws Exception {
		// isEdit false opens the screen for a new diary rather than an edit.
		NewDiaryWriteActivity write = Robolectric.buildActivity(NewDiaryWriteActivity.class,
				new Intent(context, NewDiaryWriteActivity.class).putExtra("isEdit", false)).setup().get();
		((EditText) write.findViewById(R.id.et_content)).setText("第一次翻身");
		write.findViewById(R.id.btn_submit).performClick();
		// The screen finishes itself once posting is done, so waiting for that places the toast
		// and Store checks after the server's answer.
		Screens.waitFor(write::isFinishing);
		assertEquals("日记发布成功,+2积分", ShadowToast.getTextOfLatestToast());
		// Cleared in logIn, so a true value shows that the posting path set this flag.
		assertTrue(AppConfig.sinaBound);
		// The Store was reset, so the first note is the one just posted.
		Map<String, Object> note = Store.list("notes").get(0);
		assertEquals("第一次翻身", note.get("content"));
		// The baby id is stored as the string "501" and compared as such.
		assertEquals("501", note.get("baby_id"));

		// A fresh index screen loads the list from the server, not from the write screen.
		NewDiaryIndexActivity index = Robolectric.buildActivity(NewDiaryIndexActivity.class).setup().get();
		ListView list = (ListView) index.findViewById(R.id.diary_list);
		// The list loads as the screen opens; its first row is the newest diary.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// getView builds row 0 straight from the adapter's data, so no layout pass is needed.
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_diary);
		assertEquals("第一次翻身", text.getText().toString());
	}

	@Test
	public void anEditTheServerRefusesKeepsTheOldDiary() throws Exception {
		// Seeds note "1" with an owner email, so the edit targets an existing record.
		Store.list("notes").add(new HashMap<String, Object>(Map.of("note_id", "1", "email", "mom@example.com")));
		// The old diary goes in the "data" extra as the record being edited.
		MyDiary old = new MyDiary();
		old.setNoteId("1");
		old.setContent("第一次翻身");
		old.setNoteTime("2024-05-14 10:00");
		NewDiaryWriteActivity write = Robolectric.buildActivity(NewDiaryWriteActivity.class,
				new Intent(context, NewDiaryWriteActivity.class).putExtra("isEdit", true).putExtra("data", old)).setup().get();
		// Blanks pass the edit screen, but the server refuses a note without content.
		((EditText) write.findViewById(R.id.et_content)).setText("  ");
		write.findViewById(R.id.btn_submit).performClick();
		// Waits for this exact toast, so the count below is taken after the server's answer.
		Screens.waitFor(() -> "日记修改失败，请再发一遍".equals(ShadowToast.getTextOfLatestToast()));
		// Still one note: the refused edit added no second record.
		assertEquals(1, Store.list("notes").size());
	}

	@Test
	public void aResumeOfTheSameUserKeepsTheListedDiaries() throws Exception {
		Store.list("notes").add(new HashMap<String, Object>(Map.of("note_id", "1", "email", "mom@example.com", "note_time", "2024-05-14 10:00")));
		ActivityController<NewDiaryIndexActivity> index = Robolectric.buildActivity(NewDiaryIndexActivity.class).setup();
		ListView list = (ListView) index.get().findViewById(R.id.diary_list);
		// A count above 1 means a row beyond the list's footer, so the seeded note has loaded.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Pausing first lets the login change happen while the screen is in the background, as
		// when the user leaves and comes back.
		index.pause();
		// The same user logs out and in again meanwhile: the uid kept anew is equal, not the same String.
		new GoodsHelper().logoutAndClearData(context);
		Accounts.logInMom(context);
		index.resume();
		// The rows loaded before the pause are still listed after the resume.
		assertTrue(list.getAdapter().getCount() > 1);
	}

	@Test
	public void aLoggedInStartListsEachDiaryOnce() throws Exception {
		Store.list("notes").add(new HashMap<String, Object>(Map.of("note_id", "1", "email", "mom@example.com", "note_time", "2024-05-14 10:00")));
		// Built without setup, so the whole lifecycle runs inside the lock below.
		ActivityController<NewDiaryIndexActivity> index = Robolectric.buildActivity(NewDiaryIndexActivity.class);
		// The load begun on create reads the login only once the screen has resumed, as on a busy device.
		synchronized (Class.forName("android.app.ContextImpl")) {
			// Holding the monitor of the ContextImpl Class object keeps any other thread out of
			// that class's static synchronized methods until setup has returned.
			index.setup();
		}
		assertListedOnce(index.get());
	}

	@Test
	public void aLogInWhileTheListIsOpenListsEachDiaryOnce() throws Exception {
		Store.list("notes").add(new HashMap<String, Object>(Map.of("note_id", "1", "email", "mom@example.com", "note_time", "2024-05-14 10:00")));
		// Logged out before the screen opens, so the first loads find no user.
		new GoodsHelper().logoutAndClearData(context);
		ActivityController<NewDiaryIndexActivity> index = Robolectric.buildActivity(NewDiaryIndexActivity.class).setup();
		// Paused so that the login below happens while the screen is in the background, and the
		// resume starts new loads.
		index.pause();
		Accounts.logInMom(context);
		// The loads begun on this resume read the login only once it is over, as on a busy device.
		synchronized (Class.forName("android.app.ContextImpl")) {
			index.resume();
		}
		assertListedOnce(index.get());
	}

	/** Waits for the list of the one stored diary, and for any second load, then checks it is listed once. */
	private static void assertListedOnce(NewDiaryIndexActivity index) throws Exception {
		ListView list = (ListView) index.findViewById(R.id.diary_list);
		// Waits for the first load: a count above 1 means the footer plus at least one diary.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Gives a second load, started alongside the first, time to finish on its own thread
		// before the count is taken.
		Thread.sleep(500);
		// Then runs whatever that load posted to the main looper, so a duplicated diary would show
		// as a count of 3.
		Screens.idle();
		// One diary and the footer.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aPullRefreshWhileLoggedOutEnds() throws Exception {
		// Logged out, so the refresh has no user to load for.
		new GoodsHelper().logoutAndClearData(context);
		NewDiaryIndexActivity index = Robolectric.buildActivity(NewDiaryIndexActivity.class).setup().get();
		RefreshableView pull = (RefreshableView) index.findViewById(R.id.pull_down_refresh_left);
		// All three events share one down time, as parts of a single gesture.
		long now = SystemClock.uptimeMillis();
		// Down at y=10, a move to y=250, up at y=300, all at x=100: a 290-pixel pull downward.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		// The pull view's first child is its header text.
		TextView header = (TextView) pull.getChildAt(0);
		assertEquals("正在刷新…", header.getText().toString());
		// A height of 0 shows the header has collapsed, so the refresh ended even without a login.
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void twoImportedPicturesAreUploadedListedAndShown() throws Exception {
		// "media" is the media store's authority, so resolver calls on Media.EXTERNAL_CONTENT_URI
		// reach MediaFiles.
		Robolectric.setupContentProvider(MediaFiles.class, "media");
		String[] paths = {photo("a.jpg"), photo("b.jpg")};
		for (String path : paths) {
			ContentValues picture = new ContentValues();
			picture.put(Media.DATA, path);
			// Inserted in order, so a.jpg gets index 0 and b.jpg index 1.
			context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, picture);
		}
		// The same paths are handed to the screen as the chosen pictures.
		Intent intent = new Intent(context, DiaryMutiSelectPicNewActivity.class).putExtra("pictureListPath", paths);
		DiaryMutiSelectPicNewActivity activity = Robolectric.buildActivity(DiaryMutiSelectPicNewActivity.class, intent)
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.diary_selectpic_list);
		// Posting waits until both pictures are listed.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		activity.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(activity::isFinishing);
		assertEquals("日记发布成功", ShadowToast.getTextOfLatestToast());
		// One photo record for each picture.
		assertEquals(2, Store.list("photos").size());
		// Kept so its stored imgwidth can be compared with the picture shown later.
		Map<String, Object> note = Store.list("notes").get(0);

		// The diary tab lists both, its newest row showing the picture from the photo store.
		NewDiaryIndexActivity index = Robolectric.buildActivity(NewDiaryIndexActivity.class).setup().get();
		ListView notes = (ListView) index.findViewById(R.id.diary_list);
		// A count above 2 means the footer plus at least two diary rows.
		Screens.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() > 2);
		ImageView picture = (ImageView) notes.getAdapter().getView(0, null, notes).findViewById(R.id.diary_listphoto_iv_photo);
		// The wait ends once the row's drawable is as wide as the imgwidth stored with the note.
		Screens.waitFor(() -> picture.getDrawable().getIntrinsicWidth() == Integer.parseInt(note.get("imgwidth").toString()));
	}

	@Test
	public void aPictureWithoutAnUploadTokenIsNotPosted() throws Exception {
		// Clears every stored access token, so the uploader finds no token.
		context.getSharedPreferences("access_token", 0).edit().clear().commit();
		List<Integer> results = new ArrayList<Integer>();
		// The handler keeps only each message's what code, in the order messages arrive.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what);
			}
		};
		DiaryUploadParams params = new DiaryUploadParams();
		params.content = "没有登录";
		params.imageFile = new File(photo("b.jpg"));
		// Runs on its own thread because the uploader reports its outcome through the handler
		// instead of returning it.
		new Thread(() -> DiaryNoteUploader.submitNoteWithImage(context, params, handler, true)).start();
		Screens.waitFor(() -> !results.isEmpty());
		// The first code must be 1006, and the Store checks below show that neither a photo nor a
		// note was stored.
		assertEquals(Integer.valueOf(1006), results.get(0));
		assertTrue(Store.list("photos").isEmpty());
		assertTrue(Store.list("notes").isEmpty());
	}

	@Test
	public void praisersOfANoteAreShownWithTheirNames() throws Exception {
		// Note "1" must exist before it can be praised.
		Store.list("notes").add(new HashMap<String, Object>(Map.of("note_id", "1", "email", "mom@example.com")));
		for (String uid : new String[] { "1002", "1001" }) {
			// Each SetPraise request goes to the stub server through the app's own base URL, first
			// for uid 1002 and then for 1001.
			Json.getJSONObj(new AppConfig().getBaseUrl(context) + "controller=user&action=SetPraise&note_id=1&uid=" + uid);
		}
		Intent intent = new Intent(context, DiaryPraiseUsersActivity.class).putExtra("note_id", "1").putExtra("page", 1);
		DiaryPraiseUsersActivity activity = Robolectric.buildActivity(DiaryPraiseUsersActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_praise_user);
		Screens.waitFor(() -> grid.getAdapter() != null);
		// Two uids praised, two cells.
		assertEquals(2, grid.getAdapter().getCount());
		TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvName);
		assertEquals("豆豆爸爸", name.getText().toString());
	}
}
