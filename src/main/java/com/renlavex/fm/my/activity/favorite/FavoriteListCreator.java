/*
 * Creates a named favorite list through FavoriteDao, optionally fills it with stories, and shows a
 * toast on success.
 */
package com.renlavex.fm.my.activity.favorite;

import android.content.Context;
import android.widget.Toast;

import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.FavoriteDao;
import com.renlavex.fm.news.model.Story;

import java.util.List;

public class FavoriteListCreator {
	
	/**
	 * 如果列表名已经存在，创建列表失败，return false
	 * @param context
	 * @param listName 输入的列表名
	 * @param storyIds 要添加到新列表的故事，可为null
	 * @return true:新建列表成功  false:列表已存在，新建列表失败
	 */
	public boolean createFavoriteList(Context context, String listName,List<Story> storyIds){
        // Stays false only when findByName already returns a list of that name; then nothing is
        // inserted and no toast is shown.
        boolean bl = false;
        FavoriteDao dao= new FavoriteDao(context);
        Favorite list = new Favorite();
        List<Favorite> temp = dao.findByName(listName);
        if (temp.size() <= 0) {
			list.setName(listName);
			dao.insert(list);
			if(storyIds!=null){
				// The new list is addressed by the last index of find(), so this relies on the
				// inserted row coming back last.
				if(dao.find().size()>0){
					new FavoriteDao(context).addStoryIds(context, dao.find().size()-1, storyIds);
					new FavoriteDao(context).addStoryTids(context, dao.find().size()-1, storyIds);
				}
				Toast.makeText(context, "成功添加到 " + listName + " 收藏列表", Toast.LENGTH_SHORT).show();
				bl = true;
			}else{
				Toast.makeText(context, "成功新建 " + listName + " 收藏列表", Toast.LENGTH_SHORT).show();
				bl = true;
			}
		}
		return bl;
	}

}
