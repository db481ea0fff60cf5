/*
 * Stores story records in one SQLite table in a local database file. open() or openReadable()
 * creates the helper and sets the shared db handle that every other method uses. close() releases
 * the handle and nulls db so that the query methods can later reopen it through the same helper.
 * insert copies every YunStory field except ID. showAllData returns all rows, newest id first,
 * through toStories. The single-column lookups match on _id, title or artical_id and return the
 * value from the last matching row, or null when no row matches.
 */
package com.renlavex.gst.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class YunStoryAdapter {

	/**
	 * deleteDatabase removes the file by this same name, so both must keep referring to one
	 * constant.
	 */
	private static final String DB_NAME = "yun_story.db";
	private static final String DB_TABLE = "yun_storys";
	/**
	 * Set only by open() and openReadable(); the lazy reopen in the query and update methods
	 * depends on it.
	 */
	private YunStoryOpenHelper yunStoryOpenHelper;
	private SQLiteDatabase db;
	private Context context;

	/**
	 * These column names must stay identical to the ones YunStoryOpenHelper creates, since both
	 * classes define them separately.
	 */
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

	public YunStoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns null rather than an empty array when there are no rows, and closes the cursor on
	 * both paths, so the caller must not use it afterwards.
	 */
	private YunStory[] toStories(Cursor cursor) {
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		YunStory[] storys = new YunStory[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			storys[i] = new YunStory();
			// _id is read by position 0 instead of by name, which relies on showAllData listing
			// KEY_ID first in its projection.
			storys[i].ID = cursor.getInt(0);
			storys[i].title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			storys[i].time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
			storys[i].path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
			storys[i].album = cursor.getString(cursor.getColumnIndex(KEY_ALBUM));
			storys[i].is_already = cursor.getString(cursor.getColumnIndex(KEY_IS_ALREADY));
			storys[i].artical_id = cursor.getString(cursor.getColumnIndex(KEY_ARTICAL_ID));
			storys[i].mp3_path = cursor.getString(cursor.getColumnIndex(KEY_MP3_PATH));
			storys[i].mp3hd_path = cursor.getString(cursor.getColumnIndex(KEY_MP3HD_PATH));
			storys[i].ishd= cursor.getString(cursor.getColumnIndex(KEY_ISHD));
			storys[i].flag = cursor.getString(cursor.getColumnIndex(KEY_FLAG));
			// Advances one row per loop pass; the loop count comes from getCount(), so exactly
			// resultCounts rows are read.
			cursor.moveToNext();
		}
		cursor.close();
		return storys;
	}

	public void close() {
		if (db != null) {
			db.close();
			// Nulling the handle is what lets the query methods detect a closed state and reopen
			// through the helper.
			db = null;
		}
	}
	
	public boolean deleteDatabase(Context context) {
		// Works through the Context passed in, not the stored one; returns true only if the file
		// existed and was removed.
		return context.deleteDatabase(DB_NAME);
	}

	/**
	 * Requires open() or openReadable() to have been called first; unlike the query methods it does not
	 * open db lazily. The same holds for deleteOneDate(String), insert and
	 * updateYunStoryDownloadStatus.
	 */
	public long deleteOneDate(long rowIndex) {
		// rowIndex is concatenated into the WHERE clause (e.g. "_id=7"); the result is the number
		// of rows deleted.
		return db.delete(DB_TABLE, KEY_ID + "=" + rowIndex, null);
	}

	/**
	 * 根据 artical_id 删除数据
	 * @param article_id
	 * @return
	 */
	public long deleteOneDate(String article_id) {
		// String.valueOf on a null id gives the text "null", so a null argument matches only rows
		// whose artical_id holds that literal text.
		return db.delete(DB_TABLE, KEY_ARTICAL_ID + "=?", new String[] {String.valueOf(article_id)});
	}

	/*********************************************************************************
	 * 插入数据
	 * 
	 * @param yunStory
	 */
	public long insert(YunStory yunStory) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_TITLE, yunStory.title);
		newValues.put(KEY_TIME, yunStory.time);
		newValues.put(KEY_PATH, yunStory.path);
		newValues.put(KEY_ALBUM, yunStory.album);
		newValues.put(KEY_IS_ALREADY, yunStory.is_already);
		newValues.put(KEY_ARTICAL_ID, yunStory.artical_id);
		newValues.put(KEY_MP3_PATH, yunStory.mp3_path);
		newValues.put(KEY_MP3HD_PATH, yunStory.mp3hd_path);
		newValues.put(KEY_ISHD, yunStory.ishd);
		newValues.put(KEY_FLAG, yunStory.flag);
		// Returns the new row's autoincrement _id, or -1 if the insert fails; the YunStory's own
		// ID field is ignored.
		return db.insert(DB_TABLE, null, newValues);
	}

	public void open() throws SQLiteException {
		// Each call builds a new helper; on the first open of a missing file the helper's onCreate
		// creates the table.
		this.yunStoryOpenHelper = new YunStoryOpenHelper(this.context, DB_NAME, null, YunStoryOpenHelper.DB_VERSION);
		db = this.yunStoryOpenHelper.getWritableDatabase();
	}

	public void openReadable() throws SQLiteException {
		this.yunStoryOpenHelper = new YunStoryOpenHelper(this.context, DB_NAME, null, YunStoryOpenHelper.DB_VERSION);
		// A readable handle is normally the same writable database unless it can only be opened
		// read-only.
		db = this.yunStoryOpenHelper.getReadableDatabase();
	}

	/***************************************************************************
	 * 通过 id 查询 artical_id
	 * 
	 * @param id 数据库中储存的 id
	 * @return 数据库中储存的 artical_id
	 ******************************************************************************/
	public String queryArticalId(String id) {
		String artical_id = null;
		
		// The query and update methods reopen db only if yunStoryOpenHelper was already set by
		// open() or openReadable(); otherwise this line throws NullPointerException.
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		String sql = "select artical_id from yun_storys where " + KEY_ID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {id});
		if (null != cursor) {
			// Each matching row overwrites the value, so when several rows match, the last one the
			// cursor yields wins.
			while (cursor.moveToNext()) {
				artical_id = cursor.getString(cursor.getColumnIndex(KEY_ARTICAL_ID));
			}
		}
		cursor.close();
		
		return artical_id;
	}
	
	/**
	 * 通过 id 查询 flag
	 * @param id
	 * @return
	 */
	public String queryFlag(String id){
		String flag = null;
		
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		String sql = "select flag from yun_storys where " + KEY_ID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {id});
		if (null != cursor) {
			while (cursor.moveToNext()) {
				flag = cursor.getString(cursor.getColumnIndex(KEY_FLAG));
			}
		}
		cursor.close();
		
		return flag;
	}
	/***************************************************************************
	 * 通过 title 查询 id
	 * 
	 * @param title
	 * @return
	 *******************************************************************************/
	public String queryId(String title) {
		String _id = null;
		
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		// Titles are not unique in the schema and there is no ORDER BY, so with duplicate titles
		// which _id is returned is unspecified.
		String sql = "select " + KEY_ID + " from " + DB_TABLE + " where " + KEY_TITLE + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {title});
		if (null != cursor) {
			while (cursor.moveToNext()) {
				_id = cursor.getString(cursor.getColumnIndex(KEY_ID));
			}
		}
		cursor.close();
		
		return _id;
	}
	
	/***************************************************************************
	 * 通过 artical_id 查询 id
	 * 
	 * @param artical_id
	 * @return
	 *******************************************************************************/
	public String queryIdFromArticalId(String artical_id) {
		String _id = null;
		
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		String sql = "select " + KEY_ID + " from " + DB_TABLE + " where " + KEY_ARTICAL_ID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {artical_id});
		if (null != cursor) {
			while (cursor.moveToNext()) {
				_id = cursor.getString(cursor.getColumnIndex(KEY_ID));
			}
		}
		cursor.close();
		
		return _id;
	}
	/***************************************************************************
	 * 通过 title 查询是否已下载
	 * 
	 * @param title
	 * @return
	 *******************************************************************************/
	public String queryIsAlready(String title) {
		String is_already = null;
		
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		String sql = "select " + KEY_IS_ALREADY + " from " + DB_TABLE + " where " + KEY_TITLE + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {title});
		if (null != cursor) {
			while (cursor.moveToNext()) {
				is_already = cursor.getString(cursor.getColumnIndex(KEY_IS_ALREADY));
			}
		}
		cursor.close();
		
		return is_already;
	}

	/**
	 * 查询所有的 id
	 * 
	 * @return
	 */
	public List<String> queryLocalId() {
		// Returns an empty list, never null, when the table has no rows; ids come back as strings.
		List<String> list = new ArrayList<String>();

		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}

		// Selects every row's _id with no filter or ordering.
		String sql = "select " + KEY_ID + " from " + DB_TABLE + " ";
		Cursor cursor = db.rawQuery(sql, null);
		if (null != cursor) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex(KEY_ID)));
			}
		}
		cursor.close();
		return list;
	}
	/***************************************************************************
	 * 通过 id 查询 path 路径
	 * 
	 * @param id
	 * @return 查询到的路径对象
	 *******************************************************************************/
	public String queryPath(String id) {
		String path = null;
		
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		String sql = "select path from yun_storys where " + KEY_ID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {id});
		if (null != cursor) {
			while (cursor.moveToNext()) {
				path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
			}
		}
		cursor.close();
		
		return path;
	}
	
	/******************************************************************************
	 * 通过 id 查询 title
	 * 
	 * @param id
	 * @return
	 *******************************************************************************/
	public String queryTitle(String id) {
		String title = null;
		
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		String sql = "select title from yun_storys where " + KEY_ID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {id});
		if (null != cursor) {
			while (cursor.moveToNext()) {
				title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			}
		}
		cursor.close();
		
		return title;
	}
	
	/******************************************************************************
	 * 显示所有的数据
	 * 
	 * @return
	 *******************************************************************************/
	public YunStory[] showAllData() {
		if (null == this.db) {
			this.db = this.yunStoryOpenHelper.getReadableDatabase();
		}

		// KEY_ID is listed first because toStories reads it by index 0; STORY_ORDER sorts by _id
		// descending, so the newest inserts come first.
		Cursor singlePeople = this.db.query(DB_TABLE, new String[] { KEY_ID, KEY_TITLE, KEY_TIME, KEY_PATH, KEY_ALBUM, KEY_IS_ALREADY, KEY_ARTICAL_ID, 
				KEY_MP3_PATH, KEY_MP3HD_PATH, KEY_ISHD, KEY_FLAG }, null, null, null, null, yunStoryOpenHelper.STORY_ORDER);

		return toStories(singlePeople);
	}

	/**
	 * @param _id 数据库表里面的 主键
	 * @param flag: 标识
	 */
	public void updateFlag(int _id , String flag) {
		if (null == db) {
			// Uses the lazily opened handle; the update goes through as long as that handle is
			// writable, which is the usual case.
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_FLAG, flag);
		// _id is an int, so the clause is a plain number comparison such as "_id=5"; the number of
		// affected rows is not returned.
		db.update(DB_TABLE, contentValues, KEY_ID + "=" + _id, null);
	}
	
	/***************************************************************************
	 * 更新是否已下载的状态
	 * 
	 * @param _id		数据库中的 主键
	 * @param is_already	当前是否已下载的状态
	 *******************************************************************************/
	public void updateIsAlready(int _id, String is_already) {
		if (null == db) {
			db = this.yunStoryOpenHelper.getReadableDatabase();
		}
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_IS_ALREADY, is_already);
		// Only the is_already column changes; every other column of the row keeps its value.
		db.update(DB_TABLE, contentValues, KEY_ID + "=" + _id, null);
	}
	
	/**
	 * 更新状态为 false
	 * @param article_id	对应服务器返回的 artical_id
	 */
	public void updateYunStoryDownloadStatus(String article_id){
		// Sets is_already to the text 'false' on every row with the given artical_id; the column
		// is text, so readers compare strings.
		db.execSQL("UPDATE " + DB_TABLE	+ " SET " + KEY_IS_ALREADY + "='false'" + " WHERE " + KEY_ARTICAL_ID + " =?;", new Object[] {String.valueOf(article_id)});
	}
}
