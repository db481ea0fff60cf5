/*
 * Wraps the gameRecipeWhy table in gameRecipeWhy.db, which is created through GameOpenHelper. The
 * query, update and delete methods use db without a null check, so open or openReadable must run
 * first. queryLocalId returns null instead when db is null, and insert opens the database itself.
 * Each single-column lookup walks every matching row and returns the last value it sees, or null
 * (0 for queryId) when no row matches. close releases the handle, so later calls need another
 * open.
 */
package com.renlavex.gst.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter {

	private static final String TAG = "";
	private Context context;
	private GameOpenHelper gph;
	/**
	 * Set by open, openReadable or insert and cleared by close; all table access goes through this
	 * handle.
	 */
	private SQLiteDatabase db;
	public final String DB_NAME = "gameRecipeWhy.db";
 
	public GameAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies every cursor row into a Game array in cursor order and closes the cursor on both
	 * paths. An empty cursor gives null rather than an empty array, so callers of showAllData must
	 * check for null.
	 */
	private Game[] toGames(Cursor cursor) {
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		Game[] games = new Game[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			games[i] = new Game();
			// ID is read by position, so column 0 of the projection must hold the row id.
			games[i].ID = cursor.getInt(0);
			games[i].title = cursor.getString(cursor
					.getColumnIndex("title"));
			games[i].path = cursor.getString(cursor
					.getColumnIndex("path"));
			games[i].agegroup = cursor.getString(cursor
					.getColumnIndex("agegroup"));
			games[i].content = cursor.getString(cursor
					.getColumnIndex("content"));
			games[i].tipscontent = cursor.getString(cursor
					.getColumnIndex("tipscontent"));
			games[i].articalid = cursor.getString(cursor
					.getColumnIndex("articalid"));
			games[i].flag = cursor.getString(cursor
					.getColumnIndex("flag"));

			games[i].tid = cursor.getString(cursor
					.getColumnIndex(""));
			games[i].create_time = cursor.getString(cursor
					.getColumnIndex("create_time"));
			games[i].type = cursor.getString(cursor
					.getColumnIndex("type"));

			// The array size is fixed up front from getCount, and the cursor moves forward once
			// per slot.
			cursor.moveToNext();
		}
		cursor.close();
		return games;
	}
	
	/**
	 * Setting db to null lets insert reopen lazily and makes a second close do nothing.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Removes the whole database file through the given context and returns whether it was
	 * deleted; db is not touched.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DB_NAME);
	}

	public long deleteOneDate(long id) {
		return db.delete("gameRecipeWhy", "" + id, null);
	}
	/**
	 * Builds the row from every Game field except ID, so SQLite assigns the key. Like
	 * SQLiteDatabase.insert, it returns the new row id or -1 on failure.
	 */
	public long insert(Game game) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", game.title);
		initialValues.put("path", game.path);
		initialValues.put("agegroup", game.agegroup);
		initialValues.put("content", game.content);
		initialValues.put("tipscontent", game.tipscontent);
		initialValues.put("articalid", game.articalid);
		initialValues.put("flag", game.flag);
		initialValues.put("", game.tid);
		initialValues.put("create_time", game.create_time);
		initialValues.put("type", game.type);
		// With no handle held, insert opens one itself, so it works without a prior open call; the
		// handle then stays open until close.
		if (db == null) {
			gph = new GameOpenHelper(context, DB_NAME, null, GameOpenHelper.DB_VERSION);
			db = gph.getReadableDatabase();

		}
		return db.insert("gameRecipeWhy", null, initialValues);

	}
	/**
	 * Each call builds a fresh helper and replaces gph and db with a writable handle.
	 */
	public void open() throws SQLiteException {
		gph = new GameOpenHelper(context, DB_NAME, null, GameOpenHelper.DB_VERSION);
		db = gph.getWritableDatabase();
	}

	/**
	 * Same as open but requests a readable handle, which SQLiteOpenHelper normally returns as
	 * writable unless the database can only be opened read-only.
	 */
	public void openReadable() throws SQLiteException {
		gph = new GameOpenHelper(context, DB_NAME, null, GameOpenHelper.DB_VERSION);
		db = gph.getReadableDatabase();
	}
	public String queryArticleId(String ID) {
		String tvname = null;
		// The id is bound as a ? parameter. If several rows match, the loop below keeps the value
		// from the last one.
		Cursor mCursor = db.rawQuery(
				"select articalid from gameRecipeWhy where _id = ?",
				new String[] { ID });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("articalid"));
			}
		}
		mCursor.close();
		return tvname;
	}

	public String queryFlag(String ID) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select flag from gameRecipeWhy where _id = ?",
				new String[] { ID });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("flag"));
			}
		}
		mCursor.close();
		return tvname;
	}

	public String queryFlagFromArticleId(String articleId) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select flag from gameRecipeWhy where articalid = ?",
				new String[] { articleId });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("flag"));
			}
		}
		mCursor.close();
		return tvname;
	}

	/**
	 * Returns 0 when no row has this articalid; if several do, the last _id read wins.
	 */
	public int queryId(String articleId) {
		int id = 0;
		Cursor mCursor = db.rawQuery(
				"select _id from gameRecipeWhy where articalid = ?",
				new String[] { articleId });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				id = mCursor.getInt(mCursor.getColumnIndex(""));
			}
		}
		mCursor.close();
		return id;

	}
	/**
	 * Returns every row id as a string. An empty table gives an empty list, while a closed
	 * database or a disk I/O error during the read gives null.
	 */
	public List<String> queryLocalId() {
		List<String> lists = new ArrayList<String>();
		if (db != null) {
			Cursor mCursor = db.rawQuery("select _id from gameRecipeWhy ",
					null);
			try {
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						lists.add(mCursor
								.getString(mCursor.getColumnIndex("")));
					}
				}
				mCursor.close();
				return lists;
			} catch (SQLiteDiskIOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	public String queryPath(String ID) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select path from gameRecipeWhy where _id = ?",
				new String[] { ID });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("path"));
			}
		}
		mCursor.close();
		return tvname;
	}

	public String queryTid(String ID) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select tid from gameRecipeWhy where _id = ?",
				new String[] { ID });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex(""));
			}
		}
		mCursor.close();
		return tvname;
	}

	public String queryTitle(String ID) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select title from gameRecipeWhy where _id = ?",
				new String[] { ID });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("title"));
			}
		}
		mCursor.close();
		return tvname;
	}

	public String queryType(String ID) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select type from gameRecipeWhy where _id = ?",
				new String[] { ID });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("type"));
			}
		}
		mCursor.close();
		return tvname;
	}

	public String queryTypeFromArticleId(String articleId) {
		String tvname = null;
		Cursor mCursor = db.rawQuery(
				"select type from gameRecipeWhy where articalid = ?",
				new String[] { articleId });
		if (mCursor != null) {

			while (mCursor.moveToNext()) {
				tvname = mCursor.getString(mCursor.getColumnIndex("type"));
			}
		}
		mCursor.close();
		return tvname;
	}
	/**
	 * Lists all rows newest first by _id descending, and returns null when the table is empty (see
	 * toGames).
	 */
	public Game[] showAllData() {

		Cursor cur = db.query("gameRecipeWhy", new String[] { "", "title",
				"path", "agegroup", "content", "tipscontent", "articalid",
				"flag", "", "create_time", "type" }, null, null, null, null,
				"_id DESC");
		Game[] resultInfo = toGames(cur);
		return resultInfo;
	}
	public void updateArticalId(int ID, String articalId) {
		Log.d(TAG, "" + ID);
		Log.d(TAG, "flag :" + articalId);
		// The new value is bound as a parameter, while the int ID is appended to the SQL text as
		// digits.
		String sql = "update gameRecipeWhy set articalid = ? where _id = " + ID;
		Log.d(TAG, "sql :" + sql);
		db.execSQL(sql, new Object[] { articalId });
	}

	public void updateContent(int tid, String content) {
		Log.d(TAG, "" + tid);
		String sql = "update gameRecipeWhy set content = ? where _id = " + tid;
		Log.d(TAG, "sql :" + sql);
		db.execSQL(sql, new Object[] { content });
	}

	public void updateFlag(int ID, String flag) {
		Log.d(TAG, "" + ID);
		Log.d(TAG, "flag :" + flag);
		String sql = "update gameRecipeWhy set flag = 1 where _id = " + ID;
		Log.d(TAG, "sql :" + sql);
		db.execSQL(sql);
	}

}
