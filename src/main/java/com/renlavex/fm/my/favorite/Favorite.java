/*
 * Maps one row of the favorite table: an int key, a name, and two text columns that hold story ids
 * and story tids.
 */
package com.renlavex.fm.my.favorite;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

/**
 * 收藏表
 */
@Table(name = "favorite")
public class Favorite {
	
	@Id
	@Column(name = "id")
	private int id;
	
	/**
	 * FavoriteDao.addStoryIds fills this with ids, each followed by a comma, for example "3,4,".
	 */
	@Column(name = "story_ids")
	private String storyIds;
	
	@Column(name = "name")
	private String name;
	
	/**
	 * FavoriteDao.addStoryTids fills this with tids, each followed by a comma.
	 */
	@Column(name = "story_tid")
	private String storyTid;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStoryIds() {
		return storyIds;
	}

	public String getStoryTid() {
		return storyTid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStoryIds(String storyIds) {
		this.storyIds = storyIds;
	}

	public void setStoryTid(String storyTid) {
		this.storyTid = storyTid;
	}
	
	@Override
	public String toString() {
		return "Favorite [id=" + id
				+ ", storyIds=" + storyIds + ", name=" + name + ", storyTid="
				+ storyTid + "]";
	}
}
