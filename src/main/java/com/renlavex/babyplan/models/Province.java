/*
 * Serializable province record holding a name, a numeric id and its cities; the fixed
 * serialVersionUID keeps stored forms readable as long as it is left unchanged.
 */
package com.renlavex.babyplan.models;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 省份实体
 *
 */
public class Province implements Serializable {

	private static final long serialVersionUID = -3576060553593853362L;

	private String name;
	private long id;
	private City[] cities;


	public Province() {

	}

	public Province(String name, long id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}

	/**
	 * Returns the stored array itself, which is null until setCities is called.
	 */
	public City[] getCities() {
		return cities;
	}

	public void setCities(City[] cities) {
		this.cities = cities;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Province [name=" + name + ", id=" + id + ", cities="
				+ Arrays.toString(cities) + "]";
	}

}
