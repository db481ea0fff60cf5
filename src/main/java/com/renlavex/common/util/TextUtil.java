/*
 * Turns the app's emotion tokens into pictures for display and strips the phone's emoji before
 * text is sent; the many build and format methods are aliases of those two. It also reads storage,
 * network and device values. All methods are static except deleteFile.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text as the app writes and shows it. Emotions travel in the text as the tokens of
 * AppConfig.ussTokens ("_uss_116_uee" .. "_uss_152_uee") and show as the pictures face116 ..
 * face152. Also the storage card and the device values that the ad request sends.
 */
public class TextUtil {

	/**
	 * The digits captured in group 1 pick the drawable: "_uss_116_uee" looks up "face116".
	 */
	private static final Pattern EMOTION = Pattern.compile("_uss_(\\d+)_uee");

	/** The text with each emotion token shown as its picture. */
	public static SpannableString toSpannable(Context context, String text) {
		// A null text gives an empty spannable rather than failing.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (text == null) {
			return spannable;
		}
		Matcher matcher = EMOTION.matcher(text);
		while (matcher.find()) {
			// getIdentifier answers 0 when no drawable has that name, for example "face999".
			int id = context.getResources().getIdentifier("face" + matcher.group(1), "drawable",
					context.getPackageName());
			if (id == 0) {
				// An unknown number leaves its token as plain text, and the search goes on to the
				// next token.
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(id);
			// The picture is 20 dp square, truncated to whole pixels: density 1.5 gives 30 px and
			// density 2.75 gives 55 px.
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			drawable.setBounds(0, 0, size, size);
			// The span covers exactly the token's characters, so the token stays in the string and
			// copying the text keeps the token.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	public static SpannableString buildEmotionSpannable(Context context, String text) {
		return toSpannable(context, text);
	}

	public static SpannableString buildFaceText(Context context, String text) {
		return toSpannable(context, text);
	}

	public static SpannableString buildSpannable(Context context, String text) {
		return toSpannable(context, text);
	}

	public static SpannableString buildContentText(Context context, String text) {
		return toSpannable(context, text);
	}

	public static SpannableString convertToSpannable(Context context, String text) {
		return toSpannable(context, text);
	}

	public static SpannableString getExpressionString(Context context, String text) {
		return toSpannable(context, text);
	}

	public static SpannableString highlightText(Context context, String text) {
		return toSpannable(context, text);
	}

	/**
	 * The text to send: the phone's own emoji (characters beyond the basic plane, which the
	 * server cannot store) are dropped; the app's emotion tokens stay.
	 */
	public static String filterEmotion(String text) {
		if (text == null) {
			return null;
		}
		// Each UTF-16 unit is tested on its own, so both halves of a pair go: "a😀b" becomes "ab".
		// A lone surrogate is dropped as well.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String encodeContent(String text) {
		return filterEmotion(text);
	}

	public static String encodeText(String text) {
		return filterEmotion(text);
	}

	public static String formatContent(String text) {
		return filterEmotion(text);
	}

	public static String formatMessage(String text) {
		return filterEmotion(text);
	}

	public static String normalize(String text) {
		return filterEmotion(text);
	}

	/** Deletes a file, or a folder with all it holds. */
	public boolean deleteFile(File file) {
		// listFiles answers null for a plain file or a folder that cannot be read, and then only
		// the file itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// The result tells only whether this top entry went; a folder whose child could not be
		// deleted stays, and the method answers false.
		return file.delete();
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/** 0 no network, 1 wifi, 2 mobile data, 3 any other. */
	public static int getConnectionType(Context context) {
		// A missing service or no active network both count as 0.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// For example, an ethernet or bluetooth link answers 3.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	/** The UMENG_CHANNEL of the manifest, as the statistics know the app's channel. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any meta-data value is turned into text, so a number written in the manifest comes
			// back as its digits.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This is reached when the key is absent or the package lookup fails.
		return "default";
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	/** The phone's device id, "" where the app may not read it. */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service, as on a device without a phone, gives "".
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings can answer null, and callers get "" instead.
		return id == null ? "" : id;
	}
}
