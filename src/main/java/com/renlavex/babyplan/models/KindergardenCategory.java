/*
 * Holds one kindergarten category and the kindergartens under it, parsed from JSON. The title,
 * artical and id keys map onto name, kindergardens and id through @SerializedName. provinceID and
 * cityID are int here, while Kindergarden stores the same keys as long.
 */
package com.renlavex.babyplan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KindergardenCategory implements Serializable {

	private static final long serialVersionUID = 1532711595424417185L;

	@SerializedName("kidgarden_category_id")
	private long id;

	@SerializedName("title")
	private String name;

	@SerializedName("province_id")
	private int provinceID;

	@SerializedName("city_id")
	private int cityID;

	/**
	 * Filled from the artical key as a full Kindergarden array, so each element goes through that
	 * class's own key mapping.
	 */
	@SerializedName("artical")
	private Kindergarden[] kindergardens;

	public int getCityID() {
		return cityID;
	}

	public long getId() {
		return id;
	}

	public Kindergarden[] getKindergardens() {
		return kindergardens;
	}

	public String getName() {
		return name;
	}

	public int getProvinceID() {
		return provinceID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setKindergardens(Kindergarden[] kindergardens) {
		this.kindergardens = kindergardens;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvinceID(int provinceID) {
		this.provinceID = provinceID;
	}

	@Override
	public String toString() {
		// Concatenating the array prints its type and identity hash, not the kindergartens inside
		// it.
		return "KindergardenCategory [id=" + id + ", name=" + name
				+ ", provinceID=" + provinceID + ", cityID=" + cityID
				+ ", kindergardens=" + kindergardens + "]";
	}

}
