/*
 * Story table access on the NewsDBHelper database, adding queries by album name, download state,
 * play history and lists of ids on top of the base DAO. Each query returns Story objects mapped
 * from the rows, and insertAll writes generated row ids back so that later deletes by getId work.
 */
package com.renlavex.fm.news.model.dao;

import android.content.Context;

import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.helper.NewsDBHelper;
import com.tgb.lk.orm.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * story 表的数据访问
 */
public class StoryDaoImpl extends BaseDaoImpl<Story>{
	public StoryDaoImpl(Context ctx) {
		super(new NewsDBHelper(ctx));
	}
	
	//根据专辑查询音频
	public List<Story> getListByBookname(String bookname){
		// The name is bound through the ? placeholder rather than concatenated into the SQL.
		return rawQuery("SELECT * FROM story WHERE bookname =?;", new String[]{bookname});
	}
	
	//查询已下载的story
	public List<Story> getDownloadedList(){
		// A story counts as downloaded only when path_download is neither NULL nor an empty
		// string.
		return rawQuery("SELECT * FROM story WHERE path_download IS  NOT  NULL  AND  path_download != '' ", null);
	}
	
	//查询story  历史播放过的
	public List<Story> getHistoryList(){
		// Rows with a NULL, empty or "0" last-play time are excluded. ORDER BY defaults to
		// ascending, so the earliest played comes first.
		String sql= "SELECT * FROM story WHERE time_lastPlay IS  NOT  NULL  AND  time_lastPlay != '' AND  time_lastPlay != '0' ORDER BY time_lastPlay " ;
		return rawQuery(sql, null);
		
	}
	
	/**
	 * 删除所有
	 */
	public void deleteAll() {
		List<Story> list = find();
		for (Story dia : list) {
			delete(dia.getId());
		}
	}
	
	public void updateStoryPathDownload(String webId){
		String sql= "UPDATE story SET path_download=NULL WHERE id_story =?;";
		rawQuery(sql, new String[]{webId});
	}
	
	/**
	 * 根据webid 查询story
	 * @param ids
	 * @return
	 */
	public List<Story> getListByWebIds(String[] ids){
		// Runs one query per id. An id with no row adds nothing, and a repeated id adds its row
		// again.
		List<Story> list = new ArrayList<Story>();
		for(int i=0;i<ids.length;i++){
			String sql= "SELECT * FROM story WHERE id_story =?;";
			List<Story> _list = rawQuery(sql, new String[]{ids[i]});
			list.addAll(_list);
		}
		return list;
	}
	/**
	 * 根据id查找story
	 * @param ids
	 * @return
	 */
	public List<Story> getListByIds(String[] ids){
		List<Story> list = new ArrayList<Story>();
		for(int i=0;i<ids.length;i++){
			// -1 marks "no valid id". For example, "12" looks up get(12), while "abc" fails to
			// parse and is skipped, as is any negative number.
			int str=-1;
			try {
				str = Integer.parseInt(ids[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(str>-1){
				Story story = get(str);
				if(story!=null){
					list.add(story);
				}
			}
		}
		return list;
	}
	
	/**
	 * 根据Tid查找story
	 * @param Tids
	 * @return
	 */
	public List<Story> getListByTids(String[] Tids){
		List<Story> list = new ArrayList<Story>();
		// Same steps as getListByIds: each value is parsed and looked up with get, so both methods
		// match on the same key.
		for(int i=0;i<Tids.length;i++){
			int str=-1;
			try {
				str = Integer.parseInt(Tids[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(str>-1){
				Story story = get(str);
				if(story!=null){
					list.add(story);
				}
			}
		}
		return list;
	}
	
	public List<Story> insertAll(List<Story> list){
		Story story;
		for(Story dto : list){
			story = dto;
			long id=insert(story);
			// insert's returned row id is cast to int and stored on the same object, so the
			// returned list holds the input objects with their ids filled in.
			story.setId((int)id);
		}
		return list;
	}
	
}
