/*
 * Holds one cookie loaded from the private "cookie" SharedPreferences file. The constructor reads
 * the name, value, domain and expiry keys. The setters change only this object, because nothing
 * here writes back to preferences.
 */
package com.renlavex.newapi.base;

import android.content.Context;
import android.content.SharedPreferences;

public class Cookie {
	
	private String cookieName;

	private String cookieValue;
	
	private String cookieDoMain;
	
	/**
	 * Boxed Long: the constructor always sets it from getLong, but setCookieDate accepts null.
	 */
	private Long cookieDate;

	/**
	 * Missing string keys give null, and a missing expiry gives 0.
	 */
	public Cookie(Context context){
		super();
		SharedPreferences cookieSharedPreferences = getSharedPreferences(context);
		this.cookieName = cookieSharedPreferences.getString(
				"cookie_name", null);
		this.cookieValue = cookieSharedPreferences.getString(
				"cookie_value", null);
		this.cookieDoMain = cookieSharedPreferences.getString(
				"cookie_domain", null);
		this.cookieDate = cookieSharedPreferences.getLong(
				"cookie_expiry", 0);
	}
	
	/**
	 * Mode 0 is private mode; every reader of these cookie keys goes through this file name.
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences("cookie",
				0);
	}

	public String getCookieName() {
		return cookieName;
	}

	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

	public String getCookieDoMain() {
		return cookieDoMain;
	}

	public void setCookieDoMain(String cookieDoMain) {
		this.cookieDoMain = cookieDoMain;
	}

	public Long getCookieDate() {
		return cookieDate;
	}

	public void setCookieDate(Long cookieDate) {
		this.cookieDate = cookieDate;
	}

	@Override
	public String toString() {
		return "Cookie [cookieName=" + cookieName + ", cookieValue="
				+ cookieValue + ", cookieDoMain=" + cookieDoMain
				+ ", cookieDate=" + cookieDate + "]";
	}
	
}
