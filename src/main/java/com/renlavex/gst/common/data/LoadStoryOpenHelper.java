/*
 * Creates and upgrades the load_storys table in load_story.db. A fresh database gets every column
 * from DB_CREATE and never runs onUpgrade. onUpgrade runs its exact 1-to-2 or 2-to-3 step only
 * when the versions match that pair. It then probes each of seven later columns with
 * checkColumnExist and adds any that are still missing, so an upgrade ends with those columns
 * present whatever version it starts from.
 */
package com.renlavex.gst.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class LoadStoryOpenHelper extends SQLiteOpenHelper {

	public final String DB_NAME = "load_story.db";

	private static final String DB_CREATE = "CREATE TABLE load_storys (_id integer primary key autoincrement, "
			+ "title text, time text,path text, album text,is_already text,artical_id text,mp3_path text,mp3hd_path text,ishd text,flag text);";
	/**
	 * ORDER BY clause for newest first; it is an instance field, so LoadStoryAdapter reads it
	 * through a helper object.
	 */
	public final String STORY_ORDER = KEY_ID + " DESC"; // 倒序
	/**
	 * Upgrades from 1 to 5 or from 3 to 5 match neither exact branch in onUpgrade and rely on the
	 * column probes.
	 */
	public static final int DB_VERSION = 5;
	public static final String DB_TABLE = "load_storys";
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
	
	public LoadStoryOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	private void updateDB_1_to_2(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN album TEXT DEFAULT '暂未找到' ;");
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN is_already TEXT DEFAULT 'true' ;");
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN artical_id " + " ;");
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN mp3_path " + " ;");
	}
	
	private void updateDB_2_to_3(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN ishd " + " ;");
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN flag " + " ;");
	}
	
	private void updateDB_3_to_4(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN mp3hd_path " + " ;");
	}
	
	/**
	 * Adds the same column as updateDB_2_to_3; onUpgrade calls it only after checkColumnExist
	 * finds ishd absent, so SQLite never sees a duplicate column.
	 */
	private void updateDB_4_to_5(SQLiteDatabase db) {
    	db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN ishd " + " ;");
    }
	
	private void updateDB_5_to_6(SQLiteDatabase db) {
    	db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN flag " + " ;");
    }
	
	/**
	 * 查看column是否存在，返回ture表示存了，false表示不存。 table和column不区分大小写。
	 * 
	 * @param db
	 * @param table
	 * @param columnName
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String table, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but still exposes the table's column names, so
			// getColumnIndex can test for the column without reading data. Any error, such as a
			// missing table, leaves result false.
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
		}

		return result;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Trace for 1 to 5: no exact branch runs, and then mp3hd_path, ishd, flag, album,
		// is_already, artical_id and mp3_path are each added if absent.
		if(oldVersion == 1 && newVersion == 2) {
            updateDB_1_to_2(db);
        }else if(oldVersion == 2 && newVersion == 3) {
        	updateDB_2_to_3(db);
        }
		
		if(!checkColumnExist(db, DB_TABLE, "mp3hd_path" ) ){
            updateDB_3_to_4(db);
        }
		
		if(!checkColumnExist(db, DB_TABLE, "ishd" ) ){
			updateDB_4_to_5(db);
		}

		if(!checkColumnExist(db, DB_TABLE, "flag" ) ){
			updateDB_5_to_6(db);
		}

		if(!checkColumnExist(db, DB_TABLE, "album" ) ){
			db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN album TEXT DEFAULT '暂未找到' ;");
		}
		
		if(!checkColumnExist(db, DB_TABLE, "is_already" ) ){
			db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN is_already TEXT DEFAULT 'true' ;");
		}
		
		if(!checkColumnExist(db, DB_TABLE, "artical_id" ) ){
			db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN artical_id " + " ;");
		}
		
		if(!checkColumnExist(db, DB_TABLE, "mp3_path" ) ){
			db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN mp3_path " + " ;");
		}
	}

}
