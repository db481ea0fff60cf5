/*
 * Opens "favorite.db" at schema version 2, with Favorite as the only mapped table, through
 * TableDBHelper.
 */
package com.renlavex.fm.my.favorite.dao.helper;

import android.content.Context;

import com.renlavex.fm.my.favorite.Favorite;
import com.tgb.lk.orm.helper.TableDBHelper;

public class FavoriteDbHelper extends TableDBHelper {

	private static final Class<?>[] modelClasses = {
		Favorite.class
	};

	public FavoriteDbHelper(Context context) {
		super(context, "favorite.db", null, 2, modelClasses);
	}
}
