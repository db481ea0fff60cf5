/*
 * Holds one kindergarten as parsed from JSON and passed around through Java serialization. Keys
 * named in @SerializedName map onto fields with different names: title to name, content to
 * introduction, artical_id to articleID, and pic to a Picture array. articleExtra carries the
 * project's GsonExclude annotation and has its own setter, so it can be attached after parsing.
 * The ID fields are long here, while KindergardenCategory stores provinceID and cityID as int.
 */
package com.renlavex.babyplan.models;

import com.renlavex.common.gson.GsonExclude;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Kindergarden implements Serializable {

	/**
	 * Java serialization of an instance writes pictures and articleExtra too, so Picture and
	 * ArticleExtra must be Serializable, or serializing fails with NotSerializableException once
	 * either field is non-null.
	 */
	private static final long serialVersionUID = 8039505839266295718L;

	@SerializedName("kidgarden_information_id")
	private long id;

	@SerializedName("title")
	private String name;

	@SerializedName("content")
	private String introduction;

	private String address;

	private String tel;

	@SerializedName("province_id")
	private long provinceID;

	@SerializedName("city_id")
	private long cityID;

	@SerializedName("kidgarden_category_id")
	private long categoryID;

	private String type;

	private String website;

	@SerializedName("type_id")
	private long typeID;

	@SerializedName("artical_id")
	private long articleID;

	@SerializedName("articalLevel")
	private long articleLevel;
	
	/**
	 * Parsed from the pic key; if the key is absent it stays null, so callers must check before
	 * reading it.
	 */
	@SerializedName("pic")
	private Picture[] pictures;
	
	@GsonExclude
	private ArticleExtra articleExtra;
	
	public String getAddress() {
		return address;
	}

	public ArticleExtra getArticleExtra() {
		return articleExtra;
	}

	public long getArticleID() {
		return articleID;
	}

	public long getArticleLevel() {
		return articleLevel;
	}

	public long getCategoryID() {
		return categoryID;
	}

	public long getCityID() {
		return cityID;
	}

	public long getId() {
		return id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public Picture[] getPictures() {
		return pictures;
	}

	public long getProvinceID() {
		return provinceID;
	}

	public String getTel() {
		return tel;
	}

	public String getType() {
		return type;
	}

	public long getTypeID() {
		return typeID;
	}

	public String getWebsite() {
		return website;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArticleExtra(ArticleExtra articleExtra) {
		this.articleExtra = articleExtra;
	}

	public void setArticleID(long articleID) {
		this.articleID = articleID;
	}

	public void setArticleLevel(long articleLevel) {
		this.articleLevel = articleLevel;
	}

	public void setCategoryID(long categoryID) {
		this.categoryID = categoryID;
	}

	public void setCityID(long cityID) {
		this.cityID = cityID;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPictures(Picture[] pictures) {
		this.pictures = pictures;
	}

	public void setProvinceID(long provinceID) {
		this.provinceID = provinceID;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeID(long typeID) {
		this.typeID = typeID;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each picture's own toString, and prints null when no pictures
		// were parsed.
		return "Kindergarden [id=" + id + ", name=" + name + ", introduction="
				+ introduction + ", address=" + address + ", tel=" + tel
				+ ", provinceID=" + provinceID + ", cityID=" + cityID
				+ ", categoryID=" + categoryID + ", type=" + type
				+ ", website=" + website + ", typeID=" + typeID
				+ ", articleID=" + articleID + ", articleLevel=" + articleLevel
				+ ", pictures=" + Arrays.toString(pictures) + ", articleExtra="
				+ articleExtra + "]";
	}

}
