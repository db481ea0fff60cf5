/*
 * Opens the "news.db" database at version 1, with tables defined by Book and Story; both DAOs
 * build their own instance.
 */
package com.renlavex.fm.news.model.dao.helper;

import android.content.Context;

import com.renlavex.fm.news.model.Book;
import com.renlavex.fm.news.model.Story;
import com.tgb.lk.orm.helper.TableDBHelper;

public class NewsDBHelper extends TableDBHelper {

	private static final String DBNAME = "news.db";
	private static final int DBVERSION = 1;
	private static final Class<?>[] clazz = {Book.class,Story.class};

	public NewsDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	
}
