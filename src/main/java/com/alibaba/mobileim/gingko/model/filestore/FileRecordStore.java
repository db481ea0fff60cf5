/*
 * Maps file records to and from rows of a content provider table through AbstractRecordStore.
 * readRecord turns a cursor row into a FileRecord, and buildContentValues turns a FileRecord into
 * column values. The lookup, update and delete methods select rows by "path" or "file_id". The
 * Object-typed overrides cast to FileRecord and forward to the typed versions.
 */
package com.alibaba.mobileim.gingko.model.filestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.channel.filerecord.FileRecord;

public class FileRecordStore extends AbstractRecordStore implements RecordStore {
	public FileRecordStore(Context context, Uri uri, String accountId) {
		super(context, uri,accountId);
	}

	@Override
	public Object readCursor(Cursor cursor) {
		return readRecord(cursor);
	}

	@Override
	public boolean insert(FileRecord fileRecord) {
		return super.insert(fileRecord);
	}

	@Override
	public boolean insert(Object o) {
		// Passing anything other than a FileRecord fails with a ClassCastException, as
		// toContentValues does too.
		return insert((FileRecord) o);
	}

	@Override
	public boolean deleteByFileId(String fileId) {
		return super.delete(uri, "file_id=?", new String[] { fileId });
	}

	@Override
	public ContentValues toContentValues(Object o) {
		return buildContentValues((FileRecord) o);
	}

	/**
	 * The cursor must already be on a row that has all five columns.
	 */
	public FileRecord readRecord(Cursor cursor) {
		FileRecord fileRecord = new FileRecord();
		fileRecord.id = cursor.getInt(cursor.getColumnIndex("_id"));
		fileRecord.path = cursor.getString(cursor.getColumnIndex("path"));
		fileRecord.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
		fileRecord.position = cursor.getLong(cursor.getColumnIndex("position"));
		fileRecord.blockOrder = cursor.getInt(cursor.getColumnIndex("block_order"));
		return fileRecord;
	}

	@Override
	public FileRecord findByPath(String path) {
		return (FileRecord) super
				.query("path=?", new String[] { path });
	}

	@Override
	public boolean update(FileRecord t) {
		// Rows are matched by file id, not by the record's id or path, so the record must carry
		// the file id of the row it means to change.
		String fileId = t.fileId;
		ContentValues contentValues = buildContentValues(t);
		return super.update(uri, contentValues, "file_id=?",
				new String[] { fileId });
	}

	/**
	 * Null numbers and null or empty strings are left out, since equalsIgnoreCase("") is true only
	 * for the empty string. An update therefore leaves those columns as stored, and the id is
	 * never written.
	 */
	public ContentValues buildContentValues(FileRecord fileRecord) {
		ContentValues values = new ContentValues();
		Integer blockOrder = fileRecord.blockOrder;
		if (blockOrder != null) {
			values.put("block_order", blockOrder);
		}
		Long position = fileRecord.position;
		if (position != null) {
			values.put("position", position);
		}

		String path = fileRecord.path;
		if (path != null && !path.equalsIgnoreCase("")) {
			values.put("path", path);
		}

		String fileId = fileRecord.fileId;
		if (fileId != null && !fileId.equalsIgnoreCase("")) {
			values.put("file_id", fileId);
		}
		return values;
	}
}
