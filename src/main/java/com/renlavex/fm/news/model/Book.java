/*
 * Holds one book's data both as a row of the book table, mapped by ORM annotations, and as a
 * Serializable object passed to BookActivity in an Intent extra. bookList and picPathRecommend
 * carry no Column annotation, unlike the other fields. The isNew, isHot and isVip flags drive the
 * badge and lock icon in the cover adapters, and bookId and title are sent to StoryActivity.
 */
package com.renlavex.fm.news.model;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "book")
public class Book implements Serializable {
	
	/**
	 * A fixed serial id keeps serialized books readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -2143510557206776129L;
	//主键自增id
	@Id
	@Column(name = "id")
	private int id; 
	
	/**
	 * The book's own string identifier, separate from the integer key id; the adapters send it to
	 * StoryActivity as "bookId".
	 */
	@Column(name = "id_book")
	private String bookId;
	
	@Column(name = "title")
	private String title;
	
	@Column(name = "isNew")
	private boolean isNew;
	
	@Column(name = "isHot")
	private boolean isHot;
	
	@Column(name = "desctext")
	private String desctext;
	
	@Column(name = "picPathIcon")
	private String picPathIcon;
	
	@Column(name = "picPathSmall")
	private String picPathSmall;
	
	@Column(name = "picPathBig")
	private String picPathBig;
	
	/**
	 * Books nested under this one; being a field of a Serializable class, it is serialized along
	 * with the book.
	 */
	private List<Book> bookList;
	
	private String picPathRecommend;
	
	@Column(name = "banner_text")
	private String banner_text;
	
	@Column(name = "isVip")
	private boolean isVip;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public String getDesctext() {
		return desctext;
	}

	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public String getPicPathIcon() {
		return picPathIcon;
	}

	public void setPicPathIcon(String picPathIcon) {
		this.picPathIcon = picPathIcon;
	}

	public String getPicPathSmall() {
		return picPathSmall;
	}

	public void setPicPathSmall(String picPathSmall) {
		this.picPathSmall = picPathSmall;
	}

	/**
	 * The cover adapters load this path as the displayed cover image.
	 */
	public String getPicPathBig() {
		return picPathBig;
	}

	public void setPicPathBig(String picPathBig) {
		this.picPathBig = picPathBig;
	}

	public List<Book> getBookList() {
		return bookList;
	}

	public void setBookList(List<Book> bookList) {
		this.bookList = bookList;
	}

	public String getPicPathRecommend() {
		return picPathRecommend;
	}

	public void setPicPathRecommend(String picPathRecommend) {
		this.picPathRecommend = picPathRecommend;
	}

	public String getBanner_text() {
		return banner_text;
	}

	public void setBanner_text(String banner_text) {
		this.banner_text = banner_text;
	}
	
	/**
	 * Checked together with the user's VIP status to decide whether the lock icon shows.
	 */
	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * banner_text and isVip are left out of this text.
	 */
	@Override
	public String toString() {
		return "Book [id=" + id + ", bookId=" + bookId + ", title=" + title
				+ ", isNew=" + isNew + ", isHot=" + isHot + ", desctext="
				+ desctext + ", picPathIcon=" + picPathIcon + ", picPathSmall="
				+ picPathSmall + ", picPathBig=" + picPathBig + ", bookList="
				+ bookList + ", picPathRecommend=" + picPathRecommend + "]";
	}

}
