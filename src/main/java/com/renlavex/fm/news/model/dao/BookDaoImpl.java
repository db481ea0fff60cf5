/*
 * Book table access on the NewsDBHelper database, adding bulk delete and insert built from the
 * base find, delete and insert.
 */
package com.renlavex.fm.news.model.dao;

import android.content.Context;

import com.renlavex.fm.news.model.Book;
import com.renlavex.fm.news.model.dao.helper.NewsDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

public class BookDaoImpl extends BaseDaoImpl<Book>{

	public BookDaoImpl(Context ctx) {
		super(new NewsDBHelper(ctx));
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		List<Book> list = find();
		for (Book dia : list) {
			delete(dia.getId());
		}
	}
	
	public List<Book> insertAll(List<Book> list){
		// Inserted row ids are not written back, unlike StoryDaoImpl.insertAll; the same list is
		// returned.
		for(Book dto : list){
			insert(dto);
		}
		return list;
	}
}
