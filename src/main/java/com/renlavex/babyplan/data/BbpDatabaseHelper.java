/*
 * Creates and versions the local SQLite file bbpdata.db that backs the provider's tables. onCreate
 * builds six tables. Each has an _id INTEGER PRIMARY KEY, a _count column and one UNIQUE NOT NULL
 * key column, and BaseTable's REPLACE inserts rely on that key to overwrite rows. onUpgrade drops
 * all six tables and rebuilds them, so a version bump clears every stored row.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlavex.common.util.LogUtil;

public class BbpDatabaseHelper extends SQLiteOpenHelper {

	public BbpDatabaseHelper(Context context) {
		// Raising this version number triggers onUpgrade on existing installs; the platform's
		// default onDowngrade throws if the installed database has a higher version.
		super(context, "bbpdata.db", null,
				6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String tag = "BBPDataOpenHelper";
		LogUtil.logDebugWithTag(tag, "BBP Database created");
		// The artical_id column here is the one FavoriteTable's insert compares with an article's
		// article_id to find the kindergarden to notify.
		db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s NUMERIC, %s NUMERIC UNIQUE NOT NULL, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s NUMERIC, %s NUMERIC, %s NUMERIC, %s NUMERIC, %s NUMERIC)",
                "kindergardens",
                "_id",
                "_count", 
                "id",
                "name",
                "introduction",
                "address",
                "tel",
                "type",
                "website",
                "pictures",
				"article_level",
				"province_id",
				"city_id",
				"category_id",
				"type_id",
				"artical_id"));

		db.execSQL(String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s NUMERIC, %s TEXT, %s NUMERIC, %s NUMERIC, %s NUMERIC UNIQUE NOT NULL)",
                "kindergardencategories",
                "_id",
                "_count",
                "name",
                "province_id",
                "city_id",
                "id"));

		db.execSQL(String.format( 
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s NUMERIC, %s TEXT, %s NUMERIC UNIQUE NOT NULL, %s NUMERIC)",
                "cities", 
                "_id",
				"_count",
				"name",
                "id",
                "has_school_data"));
        
		// The cities column is plain TEXT, so it holds whatever single string the caller stores
		// for the province.
		db.execSQL(String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s NUMERIC, %s TEXT, %s NUMERIC UNIQUE NOT NULL, %s TEXT)",
                "provinces",
                "_id",
                "_count",
                "name",
                "id",
                "cities"));

		// Column names come from FavoriteTable.ArticleExtraColumns, whose BaseColumns constants
		// are _id and _count, matching the other tables.
		db.execSQL(String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s NUMERIC, %s NUMERIC UNIQUE NOT NULL, %s NUMERIC, %s NUMERIC)",
                "article_extras",
                FavoriteTable.ArticleExtraColumns._ID,
                FavoriteTable.ArticleExtraColumns._COUNT,
                "article_id",
                "comments_count",
                "likes_count"));
        
		db.execSQL(String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s NUMERIC, %s NUMERIC UNIQUE NOT NULL, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s NUMERIC, %s NUMERIC, %s NUMERIC, %s NUMERIC, %s NUMERIC)",
                "comments",
                "_id",
                "_count",
                "id",
                "avatar_url",
                "comment",
                "created_at",
                "email",
                "nickname",
                "article_id",
                "level",
                "parent_id",
                "reply_flag",
                "sex"));
        
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String tag = "BBPDataOpenHelper";
		LogUtil.logDebugFormatted(tag, "Upgrading database from %d to %d",
				oldVersion, newVersion);
		db.execSQL("DROP TABLE IF EXISTS kindergardens");
		db.execSQL("DROP TABLE IF EXISTS kindergardencategories");
		db.execSQL("DROP TABLE IF EXISTS provinces");
		db.execSQL("DROP TABLE IF EXISTS cities");
		db.execSQL("DROP TABLE IF EXISTS article_extras");
		db.execSQL("DROP TABLE IF EXISTS comments");
		// Rebuilding through onCreate makes the upgraded schema identical to a fresh install. The
		// drop list must name every table onCreate creates, or its CREATE TABLE fails on the table
		// that is still there.
		this.onCreate(db);
	}
}
