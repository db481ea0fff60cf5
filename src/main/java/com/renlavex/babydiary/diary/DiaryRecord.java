/*
 * Holds one diarydetails row as strings plus an int id, and can go through Java serialization.
 * Setters store values as given, while several getters replace a missing value with a default, and
 * DiaryDao writes those defaults into the database.
 */
package com.renlavex.babydiary.diary;

import java.io.Serializable;

public class DiaryRecord implements Serializable {

	private static final long serialVersionUID = 1862461366406202183L;

	/**
	 * Stays -1 until set from a cursor row; updateDiary with -1 matches no row.
	 */
	public int id = -1;
	private String diarydate = "";
	private String diarydetails = "";
	private String photoPath = "";
	private String noteId = "";
	private String height = "";
	/**
	 * weight and diaryOnlyId have no initializer, so they start null while the other strings start
	 * empty; their getters map null to a default.
	 */
	private String weight;
	private String symptom = "";
	private String temperature = "";
	private String flag = "";
	private String type = "";
	private String fifty_index = "";
	private String babyId = "";
	private String isPublic = "";
	private String isHd = "";
	private String diaryOnlyId;
	private String likeNumber = "";
	private String picWidth = "";
	private String picHeight = "";

	public DiaryRecord() {
	}

	public String getBabyId() {
		return babyId;
	}

	public String getDiaryOnlyId() {
		// Null or empty becomes "0", so insertDiary never stores an empty diary_only_id.
		return (diaryOnlyId == null || diaryOnlyId.equals("")) ? "0" : diaryOnlyId;
	}

	public String getDiarydate() {
		return diarydate;
	}

	public String getDiarydetails() {
		return diarydetails;
	}

	public String getFifty_index() {
		return fifty_index;
	}

	public String getFlag() {
		return flag;
	}

	public String getHeight() {
		// Only null and "0" become "0.0". The initial empty height is returned as "", whereas a
		// fresh record's getWeight returns "0.0" because weight starts null.
		if (height == null || height.equals("0")) {
			return "0.0";
		} else {
			return height;
		}
	}

	public int getId() {
		return id;
	}

	public String getIsHd() {
		return isHd;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * @return the imgheight
	 */
	public String getPicHeight() {
		// Null or empty becomes "0"; getPicWidth and getlike_number follow the same rule.
		return (picHeight == null || picHeight.equals("")) ? "0" : picHeight;
	}

	/**
	 * @return the imgwidth
	 */
	public String getPicWidth() {
		return (picWidth == null || picWidth.equals("")) ? "0" : picWidth;
	}

	public String getSymptom() {
		return symptom;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getType() {
		return type;
	}

	public String getWeight() {
		if (weight == null || weight.equals("0")) {
			return "0.0";
		} else {
			return weight;
		}
	}

	public String getlike_number() {
		return (likeNumber == null || likeNumber.equals("")) ? "0" : likeNumber;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public void setDiaryOnlyId(String diaryOnlyId) {
		this.diaryOnlyId = diaryOnlyId;
	}

	public void setDiarydate(String diarydate) {
		this.diarydate = diarydate;
	}

	public void setDiarydetails(String diarydetails) {
		this.diarydetails = diarydetails;
	}

	public void setFifty_index(String fifty_index) {
		this.fifty_index = fifty_index;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsHd(String isHd) {
		this.isHd = isHd;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	/**
	 * @param picHeight
	 *            the imgheight to set
	 */
	public void setPicHeight(String picHeight) {
		this.picHeight = picHeight;
	}

	/**
	 * @param picWidth
	 *            the imgwidth to set
	 */
	public void setPicWidth(String picWidth) {
		this.picWidth = picWidth;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setlike_number(String like_number) {
		this.likeNumber = like_number;
	}

	/**
	 * Prints raw fields rather than getter results, so an unset weight shows as null and height as
	 * empty; likeNumber is not included.
	 */
	@Override
	public String toString() {
		return "Diary [id=" + id + ", diarydate=" + diarydate
				+ ", diarydetails=" + diarydetails + ", photoPath=" + photoPath
				+ ", noteId=" + noteId + ", height=" + height + ", weight="
				+ weight + ", symptom=" + symptom + ", temperature="
				+ temperature + ", flag=" + flag + ", type=" + type
				+ ", fifty_index=" + fifty_index + ", babyId=" + babyId
				+ ", isPublic=" + isPublic + ", ishd=" + isHd + ", imgwidth="
				+ picWidth + ", imgheight=" + picHeight + ", diary_only_id="
				+ diaryOnlyId + "]";
	}

}
