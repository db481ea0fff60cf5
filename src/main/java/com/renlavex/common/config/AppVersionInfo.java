/*
 * Reads from the package manager on each call; nothing is cached.
 */
package com.renlavex.common.config;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's package name and version, as the requests that name the app send them. */
public class AppVersionInfo {

	private final Context context;

	public AppVersionInfo(Context context) {
		this.context = context;
	}

	public String getPackageNames() {
		return context.getPackageName();
	}

	/** The manifest's versionName, "" when the package cannot be read. */
	public String getVersionName() {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A manifest without versionName yields null here, which becomes "" so that callers
			// never see null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
