/*
 * A plain holder with no checks, so any field may stay null. Kf5Manager.init sends appId, email
 * and name as login fields, and SdkPreferences stores all four.
 */
package com.cyvelix.api;

/**
 * What the app tells the help desk about its user at the start: the app's id there, the help
 * desk's address, and the user's email and name.
 */
public class Kf5UserInfo {
	private String appId;
	private String email;
	private String helpAddress;
	private String name;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHelpAddress() {
		return helpAddress;
	}

	public void setHelpAddress(String helpAddress) {
		this.helpAddress = helpAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
