package com.renlavex.fm.my.favorite.dao.helper;

import android.content.Context;

import com.renlavex.fm.my.favorite.Favorite;
import com.tgb.lk.orm.util.DbHelper;

public class FavoriteDbHelper extends DbHelper {

	private static final Class<?>[] modelClasses = {
		Favorite.class
	};

	public FavoriteDbHelper(Context context) {
		// Database version 2 with Favorite as its only mapped table.
		super(context, "favorite.db", null, 2, modelClasses);
	}
}
