/*
 * Maps a provider request code to a table object. Two codes have their own classes; the rest share
 * PlainTable, which builds its MIME types from the table name.
 */
package com.renlavex.babyplan.data;

import android.content.Context;

/**
 * The tables of BBPContentProvider by request code: 0 kindergardens, 1 kindergardencategories,
 * 2 cities, 3 provinces, 4 article_extras (FavoriteTable), 5 comments.
 */
public class TableFactory {

	/**
	 * Indexed by request code, so its order must match the codes. Entries 0 and 4 are never read,
	 * because those codes return earlier.
	 */
	private static final String[] NAMES = { "kindergardens", "kindergardencategories", "cities", "provinces",
			"article_extras", "comments" };

	public static DataTable createTable(Context context, int requestCode) {
		switch (requestCode) {
		case 0:
			return new KindergardensTable(context);
		case 4:
			return new FavoriteTable(context);
		default:
			// A code outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
			return new PlainTable(context, NAMES[requestCode]);
		}
	}

	/** A table that needs no more than BaseTable's reads and writes. */
	static class PlainTable extends BaseTable {

		private final String type;

		PlainTable(Context context, String tableName) {
			super(context, tableName);
			// Example: "cities" gives the dir type
			// "vnd.android.cursor.dir/vnd.com.renlavex.provider.cities".
			type = "vnd.com.renlavex.provider." + tableName;
		}

		@Override
		public String getDirType() {
			return "vnd.android.cursor.dir/" + type;
		}

		@Override
		public String getItemType() {
			return "vnd.android.cursor.item/" + type;
		}
	}
}
