/*
 * The contract each table object meets so that one provider can route a URI's request to it. The
 * two type methods answer for a list or a single row. The four operations run on the database the
 * caller passes in, so a table never opens its own.
 */
package com.renlavex.babyplan.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** One table of BbpDatabaseHelper served by BBPContentProvider under the path of its name. */
public interface DataTable {

	String getTableName();

	String getDirType();

	String getItemType();

	Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder);

	long insert(SQLiteDatabase db, Uri uri, ContentValues values);

	/**
	 * Returns a count of rows for the whole array, not a row id.
	 */
	int bulkInsert(SQLiteDatabase db, Uri uri, ContentValues[] valuesCollection);

	int delete(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs);

	int update(SQLiteDatabase db, Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
