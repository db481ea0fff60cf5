package com.renlavex.newapi.base;

import com.tgb.lk.a.a.a_2;
import com.tgb.lk.a.a.b_2;
import com.tgb.lk.a.a.c_2;

/*
 * 地区
 */
 
@c_2(a = "area")
public class Areas {

	/**
	 * Area.findAreaById looks rows up by this value, parsed from a string id.
	 */
	@a_2(a = "areaid")
	@b_2
	private int areaid;
	@a_2(a = "city_id")
	private int city_id;
	@a_2(a = "city_name")
	private String city_name;
	@a_2(a = "joinname")
	private String joinname;
	/**
	 * The c argument is set only on the name column.
	 */
	@a_2(a = "name", c = 50)
	private String name;
	@a_2(a = "p")
	private int p;
	@a_2(a = "p_id")
	private int p_id;
	@a_2(a = "p_name")
	private String p_name;
	@a_2(a = "parentid")
	private int parentid;
	@a_2(a = "vieworder")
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
