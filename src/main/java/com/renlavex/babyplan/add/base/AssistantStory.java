package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.newapi.UrlValue;

/**
 * Story record for a thread; both fetch methods send a "thread"/"get" request with the tid.
 */
public class AssistantStory {
	
	private String content;
	
	private String fid;

	private String img;

	private String mp3;
	
	private String mp3Hd;
	
	private String subject;

	private String tid;

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the fid
	 */
	public String getFid() {
		return fid;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @return the mp3
	 */
	public String getMp3() {
		return mp3;
	}

	/**
	 * @return the mp3Hd
	 */
	public String getMp3Hd() {
		return mp3Hd;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @return the tid
	 */
	public String getTid() {
		return tid;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param fid
	 *            the fid to set
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @param mp3
	 *            the mp3 to set
	 */
	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	/**
	 * @param mp3Hd
	 *            the mp3Hd to set
	 */
	public void setMp3Hd(String mp3Hd) {
		this.mp3Hd = mp3Hd;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @param tid
	 *            the tid to set
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	/**
	 * Parsing is delegated to plist, whose result is returned unchanged.
	 */
	public AssistantStory threadGetStory(Context mContext,String tid){
		return plist.parseThreadStory(UrlValue.getDataAccordingUrl(mContext, "thread",
				"get", new Object[]{ tid}));
	}
	
	/**
	 * Uses the same request as threadGetStory but extracts the video path instead of the story.
	 */
	public String videoPath(Context mContext,String tid){
		return plist.parseThreadVideo(UrlValue.getDataAccordingUrl(mContext, "thread",
				"get", new Object[]{ tid }));
	}

}
