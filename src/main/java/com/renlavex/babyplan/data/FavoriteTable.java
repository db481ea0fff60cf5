/*
 * Stores per-article comment and like counts in the article_extras table and converts ArticleExtra
 * models into rows for it. insert and bulkInsert first write through BaseTable, then also notify
 * kindergarden URIs, so observers of kindergardens refresh when those counts change.
 */
package com.renlavex.babyplan.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.renlavex.babyplan.models.ArticleExtra;

public class FavoriteTable extends BaseTable {

	public interface ArticleExtraColumns extends BaseColumns {

		/**
		 * Uses the provider's authority and the article_extras path that the provider registers
		 * for this table.
		 */
		Uri contentUri = Uri.parse("content://com.renlavex.content/article_extras");

	}

	public FavoriteTable(Context context) {
		super(context, "article_extras");
	}

	public static ContentValues toContentValues(ArticleExtra aEntity) {
		ContentValues values = null;
		if (aEntity == null) {
			values = null;
		} else {
			values = new ContentValues();
			values.put("article_id", aEntity.getArticleID());
			values.put("comments_count",
					aEntity.getCommentsCount());
			values.put("likes_count", aEntity.getLikesCount());
		}
		return values;
	}

	/**
	 * A null element keeps its slot as a null entry, so the result always has the input's length.
	 */
	public static ContentValues[] toContentValuesArray(ArticleExtra[] aEntities) {
		ContentValues[] arr = null;
		if (aEntities != null) {
			arr = new ContentValues[aEntities.length];
			for (int i = 0; i < aEntities.length; i++) {
				arr[i] = toContentValues(aEntities[i]);
			}
		}
		return arr;
	}

	@Override
	public int bulkInsert(SQLiteDatabase db, Uri uri, ContentValues[] valuesCollection) {
		int numInserted = super.bulkInsert(db, uri, valuesCollection);
		// Notifies the whole kindergardens URI, since one batch can touch any number of articles.
		this.getContext().getContentResolver().notifyChange(KindergardensTable.KindergardenColumns.contentUri, null);
		return numInserted;
	}

	@Override
	public long insert(SQLiteDatabase db, Uri uri, ContentValues values) {
		long id = super.insert(db, uri, values);
		// Example: an inserted article_id of 42 finds the kindergarden whose artical_id is 42 and
		// notifies kindergardens/<its id column, not _id>. Only the first match is notified, and
		// nothing is notified if no row matches.
		long articleId = values.getAsLong("article_id");
		// notify the kindergarden entry linked to this article
		Cursor cr = db.query("kindergardens", new String[] {"id"}, "artical_id=?",
				new String[] {String.valueOf(articleId)}, null, null, null);
		if (cr.moveToFirst()) {
			long localId = cr.getLong(cr.getColumnIndex("id"));
			Uri itemUri = ContentUris.withAppendedId(KindergardensTable.KindergardenColumns.contentUri, localId);
			this.getContext().getContentResolver().notifyChange(itemUri, null);
		}
		cr.close();
		return id;
	}

	@Override
	public String getDirType() {
		return "vnd.android.cursor.dir/vnd.com.renlavex.provider.articleextra";
	}

	@Override
	public String getItemType() {
		return null;
	}
}
