/*
 * Opens the area.db database for Areas and exposes where that file lives on the device.
 */
package com.renlavex.newapi.base.dbhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.renlavex.newapi.base.Areas;
import com.tgb.lk.orm.helper.TableDBHelper;

public class AreasDBHelper extends TableDBHelper {
	
	public static final String DBNAME = "area.db";

	public static final String DBFOLDER = "/databases/";
	/**
	 * This is the data directory plus "/data/", which is typically "/data/data/".
	 */
	public static final String DBPATH = Environment.getDataDirectory().getAbsolutePath() + "/data/";
	
	/**
	 * Resolves area.db through the context's standard database location, which is the file this
	 * helper opens by name.
	 */
	public static String getFullPath(Context context) {
		return context.getDatabasePath(DBNAME).getPath();
	}
	
	private static final int DBVERSION = 1;
	private static final Class<?>[] clazz = { Areas.class };

	public AreasDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	/**
	 * Empty body, so this helper creates no tables when the database is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty body, so raising DBVERSION runs no migration here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
