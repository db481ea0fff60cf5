/*
 * Gives every table the same SQLite operations on one named table, each followed by a content
 * change notification so that observing cursors reload. Subclasses supply the MIME types and may
 * wrap these methods to notify further URIs.
 */
package com.renlavex.babyplan.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class BaseTable implements DataTable {
	
	private Context context;
	private String tableName;
	
	public BaseTable(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
	}
	
	@Override
	public String getTableName() {
		return this.tableName;
	}

	protected Context getContext() {
		return this.context;
	}
	
	@Override
	public Cursor query(SQLiteDatabase db, Uri uri, 
			String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db.query(this.tableName, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor watches the request URI, so later notifyChange calls on that URI, or on a row
		// URI beneath it, mark the cursor for reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		// With REPLACE, a row that clashes with an existing one on a UNIQUE column such as id
		// deletes the old row and inserts the new one, so inserting the same record again
		// overwrites it.
		long rowId = db.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		Uri insertUri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(insertUri, null);
		return rowId;
	}

	@Override
	public int bulkInsert(SQLiteDatabase db, Uri uri, ContentValues[] valuesCollection) {
		int numInserted = 0;
		// All rows go in one transaction; if any insert throws, endTransaction rolls them all back
		// and no change is announced.
		db.beginTransaction();
		try {
			for (ContentValues values: valuesCollection) {
				db.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				numInserted++;
			}
			db.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
		} finally {
			db.endTransaction();
		}
		return numInserted;
	}

	@Override
	public int delete(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
		int count = db.delete(this.tableName, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(SQLiteDatabase db, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update(this.tableName, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
