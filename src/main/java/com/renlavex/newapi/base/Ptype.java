/*
 * A post category with its forum id, id and name. It implements Serializable, so it can travel
 * through Java serialization, for example as an Intent extra.
 */
package com.renlavex.newapi.base;

import java.io.Serializable;

/**
 * 版块的帖子分类
 */
public class Ptype implements Serializable {

	/**
	 * A fixed version id, so serialized copies stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String fid;
	private String id;
	private String name;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
