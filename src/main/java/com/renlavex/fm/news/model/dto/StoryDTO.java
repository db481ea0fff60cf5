/*
 * Carries one post-like record as strings, plus a list of AttachDTO attachments. It only has
 * accessors and a toString.
 */
package com.renlavex.fm.news.model.dto;

import java.util.List;

public class StoryDTO{
		private String tid;
		private String subject;
		private String title;
		private String content;
		/**
		 * Money is kept as a string, so any numeric use needs parsing by the caller.
		 */
		private String money;
		private String desctext;
		/**
		 * Each entry pairs a type with a URL; the list may be null if never set.
		 */
		private List<AttachDTO> attach;
		public List<AttachDTO> getAttach() {
			return attach;
		}
		public String getContent() {
			return content;
		}
		public String getDesctext() {
			return desctext;
		}
		public String getMoney() {
			return money;
		}
		public String getSubject() {
			return subject;
		}
		public String getTid() {
			return tid;
		}
		public String getTitle() {
			return title;
		}
		public void setAttach(List<AttachDTO> attach) {
			this.attach = attach;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setDesctext(String desctext) {
			this.desctext = desctext;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
		public void setTid(String tid) {
			this.tid = tid;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		@Override
		public String toString() {
			// Attachments are printed through AttachDTO.toString, so every type and URL appears
			// inline.
			return "StoryDTO [tid=" + tid + ", subject=" + subject + ", title="
					+ title + ", content=" + content + ", money=" + money
					+ ", desctext=" + desctext + ", attach=" + attach + "]";
		}
		

	
}
