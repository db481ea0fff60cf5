/*
 * Holds the image, title and two source strings of one multi-function entry, and fetches one such
 * entry by product id. getResult appends callback=operation.getMultiFunction and the id to
 * AppConfig's API URL, GETs it, and returns whatever plist.parseMultiFunction builds as a separate
 * object. The instance it is called on is left unchanged.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;

public class MultiFunction {
	private String image;
	private String title;
	private String source_html;
	private String source_youku;

	public String getImage() {
		return image;
	}

	public MultiFunction getResult(Context mContext, String productId) {
		String url = new AppConfig().getApiUrl(mContext)
				+ "callback=operation.getMultiFunction" + "&id=" + productId;
		String jsonString = WebService.httpGetJson(url);
		return new plist().parseMultiFunction(jsonString);
	}

	public String getSource_html() {
		return source_html;
	}

	public String getSource_youku() {
		return source_youku;
	}

	public String getTitle() {
		return title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSource_html(String source_html) {
		this.source_html = source_html;
	}

	public void setSource_youku(String source_youku) {
		this.source_youku = source_youku;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
