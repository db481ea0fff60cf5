/*
 * ORM entity mapped to the "area" table, one row per region. Area.findAreaById converts a row into
 * an Area, turning its int areaid and parentid into strings.
 */
package com.renlavex.newapi.base;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

/*
 * 地区
 */
 
@Table(name = "area")
public class Areas {

	/**
	 * This is the primary key. Area.findAreaById looks rows up with the numeric form of a
	 * six-or-more-character id string.
	 */
	@Column(name = "areaid")
	@Id
	private int areaid;
	@Column(name = "city_id")
	private int city_id;
	@Column(name = "city_name")
	private String city_name;
	@Column(name = "joinname")
	private String joinname;
	/**
	 * The length argument is set only on the name column.
	 */
	@Column(name = "name", length = 50)
	private String name;
	/**
	 * These extra columns are not copied into Area, so they are only reachable through this
	 * entity.
	 */
	@Column(name = "p")
	private int p;
	@Column(name = "p_id")
	private int p_id;
	@Column(name = "p_name")
	private String p_name;
	/**
	 * This is an int, so String.valueOf in Area turns it into its decimal text.
	 */
	@Column(name = "parentid")
	private int parentid;
	@Column(name = "vieworder")
	private int vieworder;

	public int getAreaid() {
		return areaid;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getJoinname() {
		return joinname;
	}

	public String getName() {
		return name;
	}

	public int getP() {
		return p;
	}

	public int getP_id() {
		return p_id;
	}

	public String getP_name() {
		return p_name;
	}

	public int getParentid() {
		return parentid;
	}

	public int getVieworder() {
		return vieworder;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setJoinname(String joinname) {
		this.joinname = joinname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setP(int p) {
		this.p = p;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public void setVieworder(int vieworder) {
		this.vieworder = vieworder;
	}

}
