/*
 * Reads and writes rows of the load_storys table in load_story.db, with LoadStoryOpenHelper
 * creating or upgrading the schema. open() or openReadable() builds a helper and stores its handle
 * in db, which every other method then uses. close() drops the handle; after that, the query and
 * update methods fetch a readable one from the same helper. The single-column lookups by _id,
 * title or artical_id return the value from the last matching row, or null when no row matches.
 * showAllData maps every row into LoadStory objects, newest first.
 */
package com.renlavex.gst.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the load_storys table. open() or openReadable() must run before any delete or insert, since those
 * use db without a null check.
 */
public class LoadStoryAdapter {
	/**
	 * Shared handle; null before the first open and after close().
	 */
	private SQLiteDatabase db;
	private static final String DB_NAME = "load_story.db";
	private static final String DB_TABLE = "load_storys";
	public static final String KEY_ID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_TIME = "time";
	public static final String KEY_PATH = "path";
	public static final String KEY_ALBUM = "album";
	public static final String KEY_IS_ALREADY = "is_already";
	public static final String KEY_ARTICAL_ID = "artical_id";
	public static final String KEY_MP3_PATH = "mp3_path";
	public static final String KEY_MP3HD_PATH = "mp3hd_path";
	public static final String KEY_ISHD = "ishd";
	public static final String KEY_FLAG = "flag";
	private Context context = null;
	/**
	 * Replaced on each open call; the null-handle fallbacks reuse whichever helper was built last.
	 */
	private LoadStoryOpenHelper loadStoryOpenHelper;

	public LoadStoryAdapter(Context context) {

		this.context = context;
	}

	/**
	 * Builds one LoadStory per row, reading columns by name except ID, which comes from index 0,
	 * so the cursor's projection must list _id first as showAllData does. Returns null, not an
	 * empty array, for zero rows, and closes the cursor on both paths.
	 */
	private LoadStory[] toStories(Cursor cursor) {
		final int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		LoadStory[] stories = new LoadStory[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			stories[i] = new LoadStory();
			stories[i].ID = cursor.getInt(0);
			stories[i].title = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_TITLE));
			stories[i].time = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_TIME));
			stories[i].path = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_PATH));
			stories[i].album = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_ALBUM));
			stories[i].is_already = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_IS_ALREADY));
			stories[i].artical_id = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_ARTICAL_ID));
			stories[i].mp3_path = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_MP3_PATH));
			stories[i].mp3hd_path = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_MP3HD_PATH));
			stories[i].ishd = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_ISHD));
			stories[i].flag = cursor.getString(cursor
					.getColumnIndex(LoadStoryAdapter.KEY_FLAG));
			// Advances after each row; the loop is bounded by the count read up front, not by the
			// result of moveToNext.
			cursor.moveToNext();
		}
		cursor.close();
		return stories;
	}

	/**
	 * Setting db to null lets later queries reopen through the helper instead of using a closed
	 * handle.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Removes the whole load_story.db file through Context, independent of the open handle; it
	 * returns true when the file was deleted.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DB_NAME);
	}

	/**
	 * The row id is concatenated into the WHERE clause; returns the number of rows removed, which
	 * is 0 when no row has that id.
	 */
	public long deleteOneDate(long rowIndex) {
		return db.delete(DB_TABLE, KEY_ID + "=" + rowIndex, null);
	}

	/**
	 * The id is bound as an argument; String.valueOf turns a null id into the text "null", so a
	 * null id never matches SQL NULL values.
	 */
	public long deleteOneDate(String article_id) {
		return db.delete(DB_TABLE, KEY_ARTICAL_ID + "=?",
				new String[] { String.valueOf(article_id) });
	}

	/**
	 * Copies every field except ID, since _id is assigned by autoincrement; returns the new row
	 * id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(LoadStory story) {
		ContentValues loadStoryValues = new ContentValues();
		loadStoryValues.put(KEY_TITLE, story.title);
		loadStoryValues.put(KEY_TIME, story.time);
		loadStoryValues.put(KEY_PATH, story.path);
		loadStoryValues.put(KEY_ALBUM, story.album);
		loadStoryValues.put(KEY_IS_ALREADY, story.is_already);
		loadStoryValues.put(KEY_ARTICAL_ID, story.artical_id);
		loadStoryValues.put(KEY_MP3_PATH, story.mp3_path);
		loadStoryValues.put(KEY_MP3HD_PATH, story.mp3hd_path);
		loadStoryValues.put(KEY_ISHD, story.ishd);
		loadStoryValues.put(KEY_FLAG, story.flag);

		return db.insert(DB_TABLE, null, loadStoryValues);
	}

	/**
	 * A new helper opens the file, running onCreate or onUpgrade as needed; throws SQLiteException
	 * if the database can't be opened for writing.
	 */
	public void open() throws SQLiteException {
		loadStoryOpenHelper = new LoadStoryOpenHelper(context, DB_NAME, null,
				LoadStoryOpenHelper.DB_VERSION);
		db = loadStoryOpenHelper.getWritableDatabase();
	}

	public void openReadable() throws SQLiteException {
		loadStoryOpenHelper = new LoadStoryOpenHelper(context, DB_NAME, null,
				LoadStoryOpenHelper.DB_VERSION);
		db = loadStoryOpenHelper.getReadableDatabase();
	}

	public String queryArticalId(String id) {
		String articalId = null;
		if (db == null) {
			// This fallback needs loadStoryOpenHelper, so it only works after open() or openReadable()
			// has been called at least once.
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		Cursor cursor = db.rawQuery("select " + KEY_ARTICAL_ID + " from "
				+ DB_TABLE + " where " + KEY_ID + " = ?",
				new String[] { id });
		if (cursor != null) {
			// Because _id is unique, at most one row matches, so the loop leaves either that row's
			// value or null.
			while (cursor.moveToNext()) {
				articalId = cursor
						.getString(cursor.getColumnIndex(KEY_ARTICAL_ID));
			}
		}
		cursor.close();
		return articalId;
	}

	public String queryFlag(String id) {
		String flag = null;
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		Cursor cursor = db.rawQuery("select " + KEY_FLAG + " from " + DB_TABLE
				+ " where " + KEY_ID + " = ?", new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				flag = cursor.getString(cursor.getColumnIndex(KEY_FLAG));
			}
		}
		cursor.close();
		return flag;
	}

	public String queryId(String title) {
		String id = null;
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		// Titles are not unique in the schema, so when several rows share a title this returns the
		// id of the last row the cursor yields, as a string such as "7".
		Cursor cursor = db.rawQuery("select " + KEY_ID + " from " + DB_TABLE
				+ " where " + KEY_TITLE + " = ?", new String[] { title });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex(KEY_ID));
			}
		}
		cursor.close();
		return id;
	}

	public String queryIdFromArticalId(String articalId) {
		String id = null;
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		// Several rows can share an artical_id; the last one read wins.
		Cursor cursor = db.rawQuery("select " + KEY_ID + " from " + DB_TABLE
				+ " where " + KEY_ARTICAL_ID + " = ?",
				new String[] { articalId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex(KEY_ID));
			}
		}
		cursor.close();
		return id;
	}

	public String queryIsAlready(String title) {
		String isAlready = null;
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		// Matched by title, so with duplicate titles the last row's value is returned.
		Cursor cursor = db.rawQuery("select " + KEY_IS_ALREADY + " from "
				+ DB_TABLE + " where " + KEY_TITLE + " = ?",
				new String[] { title });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				isAlready = cursor.getString(cursor
						.getColumnIndex(KEY_IS_ALREADY));
			}
		}
		cursor.close();
		return isAlready;
	}

	/**
	 * Returns every _id as a string; an empty table gives an empty list, not null.
	 */
	public List<String> queryLocalId() {
		List<String> id = new ArrayList<String>();
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		Cursor cursor = db.rawQuery("select " + KEY_ID + " from " + DB_TABLE
				+ " ", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				id.add(cursor.getString(cursor.getColumnIndex(KEY_ID)));
			}
		}
		cursor.close();
		return id;
	}

	public String queryPath(String id) {
		String path = null;
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		Cursor cursor = db.rawQuery("select " + KEY_PATH + " from " + DB_TABLE
				+ " where " + KEY_ID + " = ?", new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
			}
		}
		cursor.close();
		return path;
	}

	public String queryTitle(String id) {
		String title = null;
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		Cursor cursor = db.rawQuery("select " + KEY_TITLE + " from " + DB_TABLE
				+ " where " + KEY_ID + " = ?", new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			}
		}
		cursor.close();
		return title;
	}

	public LoadStory[] showAllData() {
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		// _id must stay first in this projection because toStories reads it from index 0.
		// STORY_ORDER sorts by _id descending, so the newest insert comes first. Returns null when
		// the table is empty.
		Cursor cursor = db.query(DB_TABLE, new String[] { LoadStoryAdapter.KEY_ID,
				LoadStoryAdapter.KEY_TITLE, LoadStoryAdapter.KEY_TIME,
				LoadStoryAdapter.KEY_PATH, LoadStoryAdapter.KEY_ALBUM,
				LoadStoryAdapter.KEY_IS_ALREADY, LoadStoryAdapter.KEY_ARTICAL_ID,
				LoadStoryAdapter.KEY_MP3_PATH, LoadStoryAdapter.KEY_MP3HD_PATH,
				LoadStoryAdapter.KEY_ISHD, LoadStoryAdapter.KEY_FLAG }, null, null, null,
				null, loadStoryOpenHelper.STORY_ORDER);
		return toStories(cursor);
	}

	public void updateFlag(int id, String flag) {
		if (db == null) {
			// update runs on whatever handle is open. If openReadable() was used, it may be a read-only
			// one.
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_FLAG, flag);

		// The int id is concatenated into the WHERE clause; an id that matches no row changes
		// nothing and raises no error.
		db.update(DB_TABLE, updateValues, KEY_ID + "=" + id, null);
	}

	public void updateIsAlready(int id, String is_already) {
		if (db == null) {
			db = loadStoryOpenHelper.getReadableDatabase();
		}
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_IS_ALREADY, is_already);

		db.update(DB_TABLE, updateValues, KEY_ID + "=" + id, null);
	}
}
