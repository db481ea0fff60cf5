/*
 * Keeps one row per ticket id in a local SQLite table. init must be called before any other
 * method, because db stays null until then. Callers look a ticket up with getRecord, then insert a
 * new row or update the existing one.
 */
package com.cyvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvelix.model.ReadRecord;

/**
 * Remembers, per ticket, the update time last seen and whether the user has read it since, so that
 * the ticket list marks the tickets that changed.
 */
public class FeedBackCache extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public FeedBackCache(Context context) {
		super(context, "kf5_feedback.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so a second insert for the same id is refused instead of adding a
		// duplicate row.
		db.execSQL("CREATE TABLE read_record (id TEXT PRIMARY KEY, update_time TEXT, is_read INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void init() {
		// Opens the database for writing, which creates the table through onCreate on first use.
		db = getWritableDatabase();
	}

	/** The ticket's record, or null when the list has never shown it. */
	public ReadRecord getRecord(String id) {
		Cursor cursor = db.query("read_record", null, "id = ?", new String[] { id }, null, null, null);
		try {
			// No row for this id gives null instead of a record.
			if (!cursor.moveToFirst()) {
				return null;
			}
			ReadRecord record = new ReadRecord();
			record.setId(id);
			record.setUpdateTime(cursor.getString(cursor.getColumnIndexOrThrow("update_time")));
			// Stored as 1 or 0. Only 1 reads as read.
			record.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1);
			return record;
		} finally {
			cursor.close();
		}
	}

	public void insertRecord(ReadRecord record) {
		ContentValues values = new ContentValues();
		values.put("id", record.getId());
		values.put("update_time", record.getUpdateTime());
		values.put("is_read", record.isRead() ? 1 : 0);
		// Fails for an id that already has a row. SQLiteDatabase.insert then returns -1 instead of
		// throwing.
		db.insert("read_record", null, values);
	}

	public void updateRecord(ReadRecord record) {
		ContentValues values = new ContentValues();
		values.put("update_time", record.getUpdateTime());
		values.put("is_read", record.isRead() ? 1 : 0);
		// Rewrites both columns. An id with no row changes nothing.
		db.update("read_record", values, "id = ?", new String[] { record.getId() });
	}

	/** Sets the read flag alone; the update time stays. */
	public void markRead(ReadRecord record) {
		ContentValues values = new ContentValues();
		values.put("is_read", record.isRead() ? 1 : 0);
		db.update("read_record", values, "id = ?", new String[] { record.getId() });
	}
}
