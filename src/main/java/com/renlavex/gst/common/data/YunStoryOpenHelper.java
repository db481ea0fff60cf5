/*
 * Defines the one-table schema and creates it when the database file is first opened. When the
 * version passed in rises, it drops the table and recreates it empty, discarding all stored rows.
 * Its table and column names mirror the constants in YunStoryAdapter.
 */
package com.renlavex.gst.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YunStoryOpenHelper extends SQLiteOpenHelper {
	
	public static final String DB_TABLE = "yun_storys";
	/**
	 * YunStoryAdapter passes this version on every open; raising it triggers onUpgrade on the next
	 * open, which deletes all existing rows.
	 */
	public static final int DB_VERSION = 1; 
	public final String DB_NAME = "yun_story.db";
	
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
	
	/**
	 * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. Every other column is text, so
	 * flags such as is_already hold strings like "false".
	 */
	private static final String DB_CREATE = "CREATE TABLE " + DB_TABLE + " (" + 
	KEY_ID + " integer primary key autoincrement, " + 
	KEY_TITLE + " text, " +
	KEY_TIME + " text," +
	KEY_PATH + " text, " +
	KEY_ALBUM + " text," +
	KEY_IS_ALREADY + " text," +
	KEY_ARTICAL_ID + " text," +
	KEY_MP3_PATH + " text," +
	KEY_MP3HD_PATH + " text," +
	KEY_ISHD + " text," +
	KEY_FLAG + " text" + ");";
	
	/**
	 * 按 id 倒序排列
	 */
	public final String STORY_ORDER = "_id DESC";
	

	public YunStoryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first lets onCreate run its CREATE TABLE without a name clash; no data is
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE); 
		onCreate(db);
	}

}
