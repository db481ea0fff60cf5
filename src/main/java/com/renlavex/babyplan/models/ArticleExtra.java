/*
 * Serializable value holder for an article's id, like count and comment count, with plain getters,
 * setters and a readable toString. Gson's SerializedName maps the JSON keys like_number and
 * comment_number onto the two counters, while articleID is matched by its own field name.
 */
package com.renlavex.babyplan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleExtra implements Serializable {

	private static final long serialVersionUID = -1333664486675812092L;
	private long articleID;
	@SerializedName("like_number")
	private int likesCount;
	@SerializedName("comment_number")
	private int commentsCount;

	public ArticleExtra() {
		super();
	}

	public ArticleExtra(long articleID, int likesCount, int commentsCount) {
		super();
		this.articleID = articleID;
		this.likesCount = likesCount;
		this.commentsCount = commentsCount;
	}

	public long getArticleID() {
		return articleID;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setArticleID(long articleID) {
		this.articleID = articleID;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	@Override
	public String toString() {
		return "ArticleExtra [articleID=" + articleID + ", likesCount="
				+ likesCount + ", commentsCount=" + commentsCount + "]";
	}

}
