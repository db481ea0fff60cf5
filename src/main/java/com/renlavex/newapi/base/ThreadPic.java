/*
 * Holds a thread picture's two URL strings, miniurl and url, with plain getters and setters.
 */
package com.renlavex.newapi.base;

public class ThreadPic {
    private String miniurl;
    private String url;

    public String getMiniurl() {
	return miniurl;
    }

    public String getUrl() {
	return url;
    }

    public void setMiniurl(String miniurl) {
	this.miniurl = miniurl;
    }

    public void setUrl(String url) {
	this.url = url;
    }

}
