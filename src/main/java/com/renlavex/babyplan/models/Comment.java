/*
 * Holds one comment as parsed from JSON and passed between components through Java serialization.
 * Annotated fields take their values from the snake_case keys named in @SerializedName. articleID
 * has no annotation, so it matches a key by the field name; it can also be set afterwards through
 * setArticleID. toString lists every field, email included, so its output carries personal data
 * wherever it is logged.
 */
package com.renlavex.babyplan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -1413362648857871625L;

	@SerializedName("reply_flag")
	private int replyFlag;

	private int level;

	@SerializedName("parent_id")
	private long parentID;

	private String email;

	private String comment;

	@SerializedName("comment_id")
	private long ID;

	/**
	 * Gson has to be able to parse the created_at value into a Date; a value it cannot parse makes
	 * the whole parse fail.
	 */
	@SerializedName("created_at")
	private Date createdAt;

	@SerializedName("nicename")
	private String nickname;

	@SerializedName("avatar_url")
	private String avatarURL;

	private String sex;
	
	private long articleID;
	
	public long getArticleID() {
		return articleID;
	}

	public void setArticleID(long articleID) {
		this.articleID = articleID;
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public String getComment() {
		return comment;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getEmail() {
		return email;
	}

	public long getID() {
		return ID;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public long getParentID() {
		return parentID;
	}

	public int getReplyFlag() {
		return replyFlag;
	}

	public String getSex() {
		return sex;
	}

	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setID(long id) {
		ID = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public void setReplyFlag(int replyFlag) {
		this.replyFlag = replyFlag;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	@Override
	public String toString() {
		return "Comment [replyFlag=" + replyFlag + ", level=" + level
				+ ", parentID=" + parentID + ", email=" + email + ", comment="
				+ comment + ", ID=" + ID + ", createdAt=" + createdAt
				+ ", nickname=" + nickname + ", avatarURL=" + avatarURL
				+ ", sex=" + sex + ", articleID=" + articleID + "]";
	}

}
