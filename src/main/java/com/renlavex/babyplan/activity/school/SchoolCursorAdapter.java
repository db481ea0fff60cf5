/*
 * A two-level cursor adapter. The given cursor supplies the category groups, and getChildrenCursor
 * queries KindergardenProvider for each category's rows, sorted by name. newChildView shows only
 * the name in the shared row layout. bindChildView copies the whole row into a Kindergarden that
 * it sets as the row's tag.
 */
package com.renlavex.babyplan.activity.school;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorTreeAdapter;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.KindergardenProvider;
import com.renlavex.babyplan.models.Kindergarden;

/**
 * The kindergartens of the list's city: the groups are its kindergarten categories, the
 * children the kindergartens of each category (KindergardenProvider by category_id). Each child
 * row carries its Kindergarden as its tag, which a tap opens.
 */
public class SchoolCursorAdapter extends SimpleCursorTreeAdapter {

	/**
	 * bindChildView reads every column listed here, and a column left out makes getColumnIndex
	 * return -1 and that read fail. _id supplies the tree adapter with its row ids.
	 */
	private static final String[] KINDERGARDEN_COLUMNS = { "_id", "id", "name", "introduction", "address", "tel",
			"type", "website", "province_id", "city_id", "category_id", "type_id", "artical_id", "article_level" };

	private final SchoolListActivity activity;

	public SchoolCursorAdapter(Context context, SchoolListActivity activity, Cursor cursor, int groupLayout,
			String[] groupFrom, int[] groupTo, int childLayout, String[] childFrom, int[] childTo) {
		super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childFrom, childTo);
		this.activity = activity;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// The group cursor must have an id column, and its value, read as a string, becomes the
		// selection argument: category 3 queries category_id=? with "3".
		String categoryId = groupCursor.getString(groupCursor.getColumnIndex("id"));
		return activity.getContentResolver().query(KindergardenProvider.CONTENT_URI, KINDERGARDEN_COLUMNS,
				"category_id=?", new String[] { categoryId }, "name");
	}

	/** The child layout is shared with the shop's goods rows: only the name shows here. */
	@Override
	public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		// The super call inflates childLayout, and the cast assumes that layout's root is a
		// ViewGroup.
		ViewGroup row = (ViewGroup) super.newChildView(context, cursor, isLastChild, parent);
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			// Views are hidden rather than removed, so any childTo ids the base class binds still
			// exist in the row.
			child.setVisibility(child.getId() == R.id.child_text ? View.VISIBLE : View.GONE);
		}
		return row;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		// The base class fills the mapped views first, and the rest of this method only builds the
		// tag.
		super.bindChildView(view, context, cursor, isLastChild);
		Kindergarden kindergarden = new Kindergarden();
		// Each field comes from the column of the same name; artical_id goes into ArticleID.
		kindergarden.setId(cursor.getLong(cursor.getColumnIndex("id")));
		kindergarden.setName(cursor.getString(cursor.getColumnIndex("name")));
		kindergarden.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
		kindergarden.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		kindergarden.setTel(cursor.getString(cursor.getColumnIndex("tel")));
		kindergarden.setType(cursor.getString(cursor.getColumnIndex("type")));
		kindergarden.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
		kindergarden.setProvinceID(cursor.getLong(cursor.getColumnIndex("province_id")));
		kindergarden.setCityID(cursor.getLong(cursor.getColumnIndex("city_id")));
		kindergarden.setCategoryID(cursor.getLong(cursor.getColumnIndex("category_id")));
		kindergarden.setTypeID(cursor.getLong(cursor.getColumnIndex("type_id")));
		kindergarden.setArticleID(cursor.getLong(cursor.getColumnIndex("artical_id")));
		kindergarden.setArticleLevel(cursor.getLong(cursor.getColumnIndex("article_level")));
		// Rows are reused for other kindergartens, so the tag is rebuilt on every bind to match
		// the row's current content.
		view.setTag(kindergarden);
	}
}
