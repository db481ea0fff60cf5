package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.gst.common.http.UrlBuilder;

import java.io.Serializable;

/**
 * Serializable ad record whose fields match the keys of the ad JSON, so renaming a field changes
 * which key it binds to.
 */
public class Ad implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 4562247835784153479L;

	private String bgcolor;
	
	private String button_bgcolor;
	private String button_fgcolor;
	private String button_text;
	
	private String content;
	private String content_color;
	private String message;
	private String pic_url;
	
	private String type;
	private String value;


	/**
	 * Builds a request for the given type and birthday through UrlBuilder; it does not touch the
	 * fields of this instance.
	 */
	public String adData(Context mContext, String type, String birthday) {
		return new UrlBuilder().get(mContext, type, birthday);
	}

	/**
	 * @return the bgcolor
	 */
	public String getBgcolor() {
		return bgcolor;
	}

	/**
	 * @return the button_bgcolor
	 */
	public String getButton_bgcolor() {
		return button_bgcolor;
	}

	/**
	 * @return the button_fgcolor
	 */
	public String getButton_fgcolor() {
		return button_fgcolor;
	}

	/**
	 * @return the button_text
	 */
	public String getButton_text() {
		return button_text;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the content_color
	 */
	public String getContent_color() {
		return content_color;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the pic_url
	 */
	public String getPic_url() {
		return pic_url;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param bgcolor the bgcolor to set
	 */
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	/**
	 * @param button_bgcolor the button_bgcolor to set
	 */
	public void setButton_bgcolor(String button_bgcolor) {
		this.button_bgcolor = button_bgcolor;
	}

	/**
	 * @param button_fgcolor the button_fgcolor to set
	 */
	public void setButton_fgcolor(String button_fgcolor) {
		this.button_fgcolor = button_fgcolor;
	}

	/**
	 * @param button_text the button_text to set
	 */
	public void setButton_text(String button_text) {
		this.button_text = button_text;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param content_color the content_color to set
	 */
	public void setContent_color(String content_color) {
		this.content_color = content_color;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param pic_url the pic_url to set
	 */
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
