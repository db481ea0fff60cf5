/*
 * Runs the two album screens against a test media provider registered under the "media" authority,
 * backed by one in-memory SQLite table that picture fills row by row. PictureFolderActivity groups
 * JPEG pictures by folder, and PictureActivity shows one folder's pictures and returns the checked
 * paths and ids. PictureActivity is checked in both multi-pick and single-pick mode.
 */
package com.renlavex.babyalbum.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.babyalbum.R;
import com.renlavex.gst.common.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The album: the folders of the device's pictures, and picking pictures of one folder. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The device's media store: one table of images, queried as the platform's provider does. */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider instance starts empty.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
					+ " mime_type TEXT, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("images");
			return builder.query(db, projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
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

	@Before
	public void setUp() {
		// "media" is the authority that Media.EXTERNAL_CONTENT_URI names, so resolver calls on
		// that Uri reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/**
	 * Stores one picture under /sdcard/DCIM/<folder>/<name>; modified sets date_modified, which
	 * the tests vary to fix an order.
	 */
	private void picture(String folder, String name, String mime, long modified) {
		ContentValues values = new ContentValues();
		values.put(Media.DATA, "/sdcard/DCIM/" + folder + "/" + name);
		values.put(Media.BUCKET_DISPLAY_NAME, folder);
		values.put(Media.MIME_TYPE, mime);
		values.put(Media.DATE_MODIFIED, modified);
		context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void folderListShowsTheJpegFoldersAndHandsOnThePicked() throws Exception {
		picture("Camera", "a.jpg", "image/jpeg", 1);
		picture("Camera", "b.jpg", "image/jpeg", 2);
		picture("Screenshots", "c.jpg", "image/jpeg", 3);
		// A PNG in a folder of its own; the grid shows only two folders, Camera and Screenshots,
		// so this folder is left out.
		picture("Download", "d.png", "image/png", 4);
		PictureFolderActivity activity = Robolectric.buildActivity(PictureFolderActivity.class,
				new Intent(context, PictureFolderActivity.class)).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gride);
		// The folder list fills in after setup, so the test waits until the adapter is set.
		Screens.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		View camera = null;
		// Folder order is not asserted; the Camera row is found by its name.
		for (int i = 0; i < 2; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (((TextView) item.findViewById(R.id.image_folder_name)).getText().equals("Camera")) {
				camera = item;
			}
		}
		assertEquals("2", ((TextView) camera.findViewById(R.id.image_folder_num)).getText().toString());

		// Tapping the folder's picture opens PictureActivity for a result, with the folder name as
		// an extra.
		camera.findViewById(R.id.image).performClick();
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PictureActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("Camera", next.intent.getStringExtra("folderName"));
		// The picker's result is played back; the folder screen must finish with RESULT_OK and
		// pass the same paths on unchanged.
		Intent picked = new Intent().putExtra("imageListPath", new String[] {"/sdcard/DCIM/Camera/b.jpg"});
		shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, picked);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertArrayEquals(new String[] {"/sdcard/DCIM/Camera/b.jpg"},
				shadowOf(activity).getResultIntent().getStringArrayExtra("imageListPath"));
	}

	/**
	 * Three JPEGs in Camera, modified 1, 2 and 3, plus one in another folder that must not show;
	 * single turns on one-picture mode.
	 */
	private PictureActivity openFolder(boolean single) {
		picture("Camera", "a.jpg", "image/jpeg", 1);
		picture("Camera", "b.jpg", "image/jpeg", 2);
		picture("Camera", "c.jpg", "image/jpeg", 3);
		picture("Other", "d.jpg", "image/jpeg", 4);
		Intent intent = new Intent(context, PictureActivity.class).putExtra("folderName", "Camera")
				.putExtra("CODE_SINGLE_PHOTO", single);
		return Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
	}

	private static void tap(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	@Test
	public void pickerGivesBackTheCheckedPicturesNewestFirst() {
		PictureActivity activity = openFolder(false);
		GridView grid = (GridView) activity.findViewById(R.id.gride);
		assertEquals(3, grid.getAdapter().getCount());
		// The grid lists c, b and a by position, newest first; tapping 0, 1, 2 and then 1 again
		// unchecks b and leaves c and a.
		tap(grid, 0);
		tap(grid, 1);
		tap(grid, 2);
		tap(grid, 1);
		TextView use = (TextView) activity.findViewById(R.id.btn_right);
		assertEquals("使用", use.getText().toString());
		use.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertArrayEquals(new String[] {"/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"},
				result.getStringArrayExtra("imageListPath"));
		assertEquals(2, result.getStringArrayExtra("imageListId").length);
	}

	@Test
	public void singlePhotoModeKeepsOnlyTheLastTap() {
		PictureActivity activity = openFolder(true);
		GridView grid = (GridView) activity.findViewById(R.id.gride);
		tap(grid, 0);
		tap(grid, 2);
		// The second tap cleared the first: position 0 is no longer checked, and position 2,
		// a.jpg, is the only path returned.
		assertFalse(((PictureAdapter) grid.getAdapter()).checked.get(0));
		activity.findViewById(R.id.btn_right).performClick();
		assertArrayEquals(new String[] {"/sdcard/DCIM/Camera/a.jpg"},
				shadowOf(activity).getResultIntent().getStringArrayExtra("imageListPath"));
	}
}
