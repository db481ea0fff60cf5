/*
 * Creates and upgrades the SQLite table gameRecipeWhy, which stores titles, paths and content
 * along with the flag, type, tid and create_time columns. A fresh database gets the full schema
 * from DB_CREATE and skips onUpgrade. An older one gains the missing columns through onUpgrade's
 * stepwise ALTER TABLE calls.
 */
package com.renlavex.gst.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class GameOpenHelper extends SQLiteOpenHelper {

	public final String DB_NAME = "gameRecipeWhy.db";
	 // flag(0:游戏  1：故事)    tid(故事的标题)   create_time(故事的更新时间)   如果flag为游戏 那么type表示的是游戏分类id
	private static final String DB_CREATE = "CREATE TABLE gameRecipeWhy (_id integer primary key autoincrement, "
			+ "title text, path text,agegroup text,content text,"
			+ "tipscontent text,articalid text,flag text,tid text,create_time text,type text);";
	
	/**
	 * The last upgrade step targets 4, so raising this needs a matching new step in onUpgrade.
	 */
	public static final int DB_VERSION = 4;
	public static final String DB_TABLE = "gameRecipeWhy";
	public final static String KEY_ID = "_id";
	public final static String KEY_TITLE = "title";
	public final static String KEY_PATH = "path";
	public final static String KEY_AGEGROUP = "agegroup";
	
	public final static String KEY_CONTENT = "content";
	public final static String KEY_TIPSCONTENT = "tipscontent";
	
	public final static String KEY_TID = "tid";
	public final static String KEY_CREATE_TIME = "create_time";
	
	/**
	 * ORDER BY clause that lists rows by _id from highest to lowest, so the most recently inserted
	 * rows come first.
	 */
	public final static String GAME_ORDER = KEY_ID + " DESC"; // 倒序
	
	public final static String KEY_ARTICALID = "articalid";
	
	public final static String KEY_FLAG = "flag";
	public final static String KEY_TYPE = "type";
	
	public GameOpenHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Existing rows receive '0' in both new columns through the DEFAULT clause.
	 */
	private void updateDB_1_to_2(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN flag TEXT DEFAULT '0' ;");
		db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN type TEXT DEFAULT '0' ;");
    }
	
	private void updateDB_2_to_3(SQLiteDatabase db) {
    	// The column is added with no declared type, which SQLite accepts; existing rows hold NULL
    	// in it.
    	db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN tid " + " ;");
    }
	
	private void updateDB_3_to_4(SQLiteDatabase db) {
    	db.execSQL("ALTER TABLE " + DB_TABLE + " ADD COLUMN create_time " + " ;");
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step runs when the stored version is below its target, so multi-step upgrades apply
		// every step in order. For example, going from 1 to 4 runs all three steps.
		if(oldVersion < 2 && newVersion >= 2) {
            updateDB_1_to_2(db);
        }
        if(oldVersion < 3 && newVersion >= 3) {
        	updateDB_2_to_3(db);
        }
        if(oldVersion < 4 && newVersion >= 4) {
        	updateDB_3_to_4(db);
        }

	}
}
