/*
 * Checked exception for Weibo operations that can carry a status code. The code is -1 unless it is
 * given to the constructor or set later.
 */
package com.renlavex.common.weibo;

public class WeiboException extends Exception {
	private int statusCode = -1;

	private static final long serialVersionUID = 475022994858770424L;

	public WeiboException() {
		super();
	}

	public WeiboException(Exception ex) {
		super(ex);
	}

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
