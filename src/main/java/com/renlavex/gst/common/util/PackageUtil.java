package com.renlavex.gst.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renlavex.gst.common.activity.MyService;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入游戏 或者进入应用市场下载
 * 
 *
 */
public class PackageUtil {

	public static Intent getMarketIntent(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}

	/**
	 * Collects the name of every installed package and checks for an exact match; a null list
	 * counts as nothing installed.
	 */
	public static boolean isExistInPhoneWithIntent(Context context, String packageName) {
		PackageManager pkgm = context.getPackageManager();
		List<PackageInfo> packageInfos = pkgm.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageNameItem = packageInfos.get(i).packageName;
				packageNames.add(packageNameItem);
			}
		}
		return packageNames.contains(packageName);
	}

	public static void launcherOrGotoMarket(Context context, String packageString, String activityString){
		Intent marketIntent = PackageUtil.getMarketIntent(packageString);
		if(PackageUtil.isExistInPhoneWithIntent(context, packageString)){
			MyService.statusMediaPlay();
			PackageUtil.startGameActivity(context, packageString, activityString);
		}else{
			// Opening the store page needs an app that handles market: URIs; otherwise
			// startActivity throws ActivityNotFoundException.
			context.startActivity(marketIntent);
		}
	}

	public static void startGameActivity(Context context, String packageString, String activityString){
		// The explicit component needs both the package name and the full activity class name, and
		// startActivity throws if that activity does not exist.
		ComponentName componet = new ComponentName( packageString, activityString);
		Intent intent = new Intent();
		intent.setComponent(componet);
		context.startActivity(intent);
	}
}
