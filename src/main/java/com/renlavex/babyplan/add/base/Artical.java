package com.renlavex.babyplan.add.base;

/**
 * Plain data record; field names double as JSON keys if it is filled by Gson, so keep them as
 * spelled.
 */
public class Artical {

	private String artical_id;
	private String avatar_url;
	private String bage;
	private String content;
	private String created_at;
	private String eage;
	private String email;
	private String pic_url;
	private String title;
	/**
	 * @return the artical_id
	 */
	public String getArtical_id() {
		return artical_id;
	}
	/**
	 * @return the avatar_url
	 */
	public String getAvatar_url() {
		return avatar_url;
	}
	/**
	 * @return the bage
	 */
	public String getBage() {
		return bage;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the created_at
	 */
	public String getCreated_at() {
		return created_at;
	}
	/**
	 * @return the eage
	 */
	public String getEage() {
		return eage;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @return the pic_url
	 */
	public String getPic_url() {
		return pic_url;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param artical_id the artical_id to set
	 */
	public void setArtical_id(String artical_id) {
		this.artical_id = artical_id;
	}
	/**
	 * @param avatar_url the avatar_url to set
	 */
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	/**
	 * @param bage the bage to set
	 */
	public void setBage(String bage) {
		this.bage = bage;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param created_at the created_at to set
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	/**
	 * @param eage the eage to set
	 */
	public void setEage(String eage) {
		this.eage = eage;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @param pic_url the pic_url to set
	 */
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
