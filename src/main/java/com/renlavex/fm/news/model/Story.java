/*
 * Holds one story as a row of the story table and as a Serializable object, carrying its picture,
 * audio and download paths, play time and price. Two stories are equal when both bookname and
 * storyid match, with nulls matching only nulls. hashCode mixes the same two fields, so stories
 * behave consistently in hash sets and in list lookups such as contains or remove. The local id,
 * media paths and every other field play no part in equality.
 */
package com.renlavex.fm.news.model;

import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "story")
public class Story implements Serializable {

    /**
     * A fixed serial id keeps serialized stories readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -3014502644090652790L;

    // 主键自增id
    @Column(name = "id")
    @Id
    private int id;
    // 故事id
    @Column(name = "id_story")
    private String storyid;
    // 图片路径
    @Column(name = "path_pic")
    private String picPath;
    // 原始音频地址
    @Column(name = "path_media")
    private String mediaPath;
    // 高质量音频地址
    @Column(name = "path_media_HD")
    private String mediaHDPath;
    // 名称
    @Column(name = "name")
    private String name;
    // 绘本名称
    @Column(name = "bookname")
    private String bookname;
    // 时间
    @Column(name = "time")
    private String time;
    // 最后播放的时间
    @Column(name = "time_lastPlay")
    private long lastTimePlay;
    // 金额
    @Column(name = "money")
    private int money;
    // 下载链接
    @Column(name = "path_download")
    private String downloadPath;
    // 是否本地
    private String isAlready;
    // 描述
    private String desctext;

    /**
     * Like isAlready and desctext above it, this field carries no Column annotation.
     */
    private String bannertext;

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Comparing exact classes instead of using instanceof means a Story subclass never equals a
	// plain Story, which keeps equality symmetric.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	Story other = (Story) obj;
	// A null book name matches only another null; for example, two stories with a null bookname
	// and storyid "7" are equal.
	if (bookname == null) {
	    if (other.bookname != null) {
		return false;
	    }
	} else if (!bookname.equals(other.bookname)) {
	    return false;
	}
	// The same null rule applies to storyid; both fields must match, so one storyid under two book
	// names gives two different stories.
	if (storyid == null) {
	    if (other.storyid != null) {
		return false;
	    }
	} else if (!storyid.equals(other.storyid)) {
	    return false;
	}
	// The local id and the remaining fields are not compared, so a copy reloaded with a different
	// id still equals the original.
	return true;
    }

    public String getBannertext() {
	return bannertext;
    }

    public String getBookname() {
	return bookname;
    }

    public String getDesctext() {
	return desctext;
    }

    public String getDownloadPath() {
	return downloadPath;
    }

    public int getId() {
	return id;
    }

    public String getIsAlready() {
	return isAlready;
    }

    public long getLastTimePlay() {
	return lastTimePlay;
    }

    public String getMediaHDPath() {
	return mediaHDPath;
    }

    public String getMediaPath() {
	return mediaPath;
    }

    public int getMoney() {
	return money;
    }

    public String getName() {
	return name;
    }

    public String getPicPath() {
	return picPath;
    }

    public String getStoryid() {
	return storyid;
    }

    public String getTime() {
	return time;
    }

    @Override
    public int hashCode() {
	// The hash mixes the fields that equals compares, so equal stories hash alike.
	final int prime = 31;
	int result = 1;
	// For example, a null bookname and storyid "a" give 31*1+0=31, then 31*31+97=1058.
	result = prime * result + ((bookname == null) ? 0 : bookname.hashCode());
	result = prime * result
		+ ((storyid == null) ? 0 : storyid.hashCode());
	return result;
    }

    public void setBannertext(String bannertext) {
	this.bannertext = bannertext;
    }

    public void setBookname(String bookname) {
	this.bookname = bookname;
    }

    public void setDesctext(String desctext) {
	this.desctext = desctext;
    }

    public void setDownloadPath(String downloadPath) {
	this.downloadPath = downloadPath;
    }

    public void setId(int id) {
	this.id = id;
    }

    public void setIsAlready(String isAlready) {
	this.isAlready = isAlready;
    }

    public void setLastTimePlay(long lastTimePlay) {
	this.lastTimePlay = lastTimePlay;
    }

    public void setMediaHDPath(String mediaHDPath) {
	this.mediaHDPath = mediaHDPath;
    }

    public void setMediaPath(String mediaPath) {
	this.mediaPath = mediaPath;
    }

    public void setMoney(int money) {
	this.money = money;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setPicPath(String picPath) {
	this.picPath = picPath;
    }

    public void setStoryid(String storyid) {
	this.storyid = storyid;
    }

    public void setTime(String time) {
	this.time = time;
    }

    /**
     * bannertext is left out of this text.
     */
    @Override
    public String toString() {
	return "Story [id=" + id + ", storyid=" + storyid + ", picPath="
		+ picPath + ", mediaPath=" + mediaPath + ", mediaHDPath="
		+ mediaHDPath + ", name=" + name + ", bookname=" + bookname
		+ ", time=" + time + ", lastTimePlay=" + lastTimePlay
		+ ", money=" + money + ", downloadPath=" + downloadPath
		+ ", isAlready=" + isAlready + ", desctext=" + desctext + "]";
    }

}
