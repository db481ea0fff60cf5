/*
 * A PlainTable on the kindergardens table. Its column interface adds the content URI to the _id
 * and _count columns of BaseColumns.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/** Backs "kindergardens": the kindergartens of each city, with their article's id. */
public class KindergardensTable extends TableFactory.PlainTable {

	public interface KindergardenColumns extends BaseColumns {

		/**
		 * Same URI as KindergardenProvider.CONTENT_URI.
		 */
		Uri contentUri = Uri.parse("content://com.renlavex.content/kindergardens");

	}

	public KindergardensTable(Context context) {
		super(context, "kindergardens");
	}
}
