/*
 * Routes content URIs under the com.renlavex.content authority to DataTable objects and runs each
 * operation against one shared SQLite database. onCreate builds the helper, then registerTables
 * asks TableFactory for one table per request code and registers that table's name as a URI path
 * under the same code. Every operation resolves its table with findTable and delegates to it. A
 * URI that matches no table makes query and insert return null, and makes delete, update and
 * bulkInsert return 0.
 */
package com.renlavex.babyplan.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import com.renlavex.common.util.LogUtil;

public class BBPContentProvider extends ContentProvider {

	/**
	 * Base URI of the provider's authority; each table's URI adds the table name as its path.
	 */
	public static final Uri contentUri = Uri.parse("content://com.renlavex.content/");

	private BbpDatabaseHelper dbHelper;
	private UriMatcher uriMatcher;
	private SparseArray<DataTable> tables;

	/**
	 * Example: a URI whose path names no registered table matches as UriMatcher.NO_MATCH (-1), and
	 * nothing is stored under -1, so the lookup yields null. Only bare table paths are registered,
	 * so a path with an appended row id also finds no table.
	 */
	private DataTable findTable(Uri uri) {
		int code = uriMatcher.match(uri);
		DataTable table = tables.get(code, null);
		return table;
	}

	private void registerTables() {
		// request codes of the tables served through this provider
		int[] rc = {2, 1, 0, 3, 4, 5};
		for (int requestCode: rc) {
			registerTable(requestCode);
		}
	}

	private void registerTable(int requestCode) {
		DataTable table = TableFactory.createTable(getContext(), requestCode);
		tables.put(requestCode, table);
		uriMatcher.addURI("com.renlavex.content", table.getTableName(), requestCode);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int count = 0;
		if (values != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			DataTable table = findTable(uri);
			if (table != null && db != null) {
				count = table.bulkInsert(db, uri, values);
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		DataTable table = findTable(uri);
		if (table != null && db != null) {
			count = table.delete(db, uri, selection, selectionArgs);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		DataTable table = findTable(uri);
		if (table != null) {
			type = table.getDirType();
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri u = null;
		if (values != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			DataTable table = findTable(uri);
			if (table != null && db != null) {
				long id = table.insert(db, uri, values);
				// Appends the row id returned by the table to the request URI, so
				// .../article_extras with id 7 becomes .../article_extras/7.
				u = ContentUris.withAppendedId(uri, id);
			}
		}
		return u;
	}

	@Override
	public boolean onCreate() {
		LogUtil.logDebugWithTag("BBPContentProvider", "getContext() == null ? " + (getContext() == null));
		this.dbHelper = new BbpDatabaseHelper(getContext());
		tables = new SparseArray<DataTable>();
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Must run after tables and uriMatcher are created, because registerTable fills both.
		registerTables();

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		DataTable table = findTable(uri);
		if (table != null && db != null) {
			c = table.query(db, uri, projection, selection, selectionArgs,
					sortOrder);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		if (values != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			DataTable table = findTable(uri);
			if (table != null && db != null) {
				count = table.update(db, uri, values, selection,
						selectionArgs);
			}
		}
		return count;
	}
}
