/*
 * Data access for the favorite table through the ORM base class, backed by FavoriteDbHelper.
 * Besides lookup by name, it appends story ids or tids to one row's comma-joined text columns and
 * writes the row back.
 */
package com.renlavex.fm.my.favorite.dao;

import android.content.Context;

import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.helper.FavoriteDbHelper;
import com.renlavex.fm.news.model.Story;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.List;

/**
 * 收藏夹处理类
 */
public class FavoriteDao extends BaseDaoImpl<Favorite>{

	public FavoriteDao(Context context) {
		super(new FavoriteDbHelper(context));
	}
	
	/**
	 * 根据 名称 查找收藏夹.
	 */
	public List<Favorite> findByName(String favoriteName) {
		// The name is bound as a parameter rather than spliced into the SQL.
		String sql = "SELECT * FROM favorite WHERE name = ?;";
		return rawQuery(sql, new String[]{favoriteName});
	}
	
	/**
	 * 往 收藏表中 填充  story_ids
	 * @param context
	 * @param favoriteId 收藏表在列表中的位置
	 * @param stories 要收藏的一堆故事
	 */
	public void addStoryIds(Context context, int favoriteId, List<Story> stories) {
		FavoriteDao dao = new FavoriteDao(context);
		List<Favorite> lists = dao.find();
		// favoriteId is a position in find()'s result, not the row id, so it must lie between 0
		// and size-1.
		Favorite tableFavorite = lists.get(favoriteId);
		StringBuilder builder = new StringBuilder();
		String oldString = tableFavorite.getStoryIds();
		if(oldString!=null && oldString.length()>0){
			builder.append(oldString);
		}
		for (Story story : stories) {//填充id表
			// Old "3," plus stories with ids 5 and 6 gives "3,5,6,".
			builder.append(story.getId()+",");
		}
		// With no old value and no stories, the builder is empty, and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String temp = builder.substring(0,builder.length()-1);
		// The stored string keeps its trailing comma.
		tableFavorite.setStoryIds(builder.toString());
		update(tableFavorite);
	}
	
	/**
	 * 往 收藏表中 填充  story_tid
	 * @param context
	 * @param favoriteId 收藏表在列表中的位置
	 * @param stories 要收藏的一堆故事
	 */
	public void addStoryTids(Context context, int favoriteId, List<Story> stories) {
		FavoriteDao dao = new FavoriteDao(context);
		List<Favorite> lists = dao.find();
		// Same position lookup as addStoryIds; the tids come from each story's getStoryid().
		Favorite tableFavorite = lists.get(favoriteId);
		StringBuilder builder = new StringBuilder();
		String oldString = tableFavorite.getStoryTid();
		if(oldString!=null && oldString.length()>0){
			builder.append(oldString);
		}
		for (Story story : stories) {//填充tid表
			builder.append(story.getStoryid()+",");
		}
		String temp = builder.substring(0,builder.length()-1);
		tableFavorite.setStoryTid(builder.toString());
		update(tableFavorite);
	}
	
}
