/*
 * Gathers stateless helpers that the screens create on the spot. Most methods format or check a
 * value directly, while others forward to DateUtil2, ChartState, BaseCommon, TextUtil, StorageUtil
 * and FileHelper. Downloads go through FileHelper.fetch, so a failed fetch leaves no file behind,
 * and saved pictures go through FileHelper's JPEG writer. The "USER" preferences that
 * saveTestStatus writes are the same file from which DateUtil2 reads the birthday and the
 * first-open day. No instance holds fields, so instances may be made freely and methods called in
 * any order.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.dao.BabyDaoImpl;
import com.renlavex.newapi.base.dao.RecodeInformationIdDaoImpl;
import com.renlavex.newapi.base.dao.TestAnswerDaoImpl;
import com.renlavex.newapi.base.dao.TestGameDaoImpl;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Small helpers shared by the screens: dates and times as the lists show them, files and
 * pictures on the storage card, text checks, and a few device values.
 */
public class CommonUtils {

	/** "yyyy-MM-dd HH:mm" of now, the form in which diaries keep their time. */
	public String getDateAndTime() {
		// SimpleDateFormat is not thread-safe, so each call makes its own instead of sharing one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A file name from the current time, e.g. "20240105143012". */
	public String getFileNameByDatetime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Seconds since 1970, as text, to "yyyy-MM-dd HH:mm:ss"; other text comes back as it is. */
	public String formatTimestamp(String seconds) {
		return DateUtil2.formatSeconds(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** Seconds since 1970, as text, to "yyyy-MM-dd HH:mm"; other text comes back as it is. */
	public String formatTimestampMinutes(String seconds) {
		return DateUtil2.formatSeconds(seconds, "yyyy-MM-dd HH:mm");
	}

	/** A story's play length as the player shows it, "mm:ss" (see normalizeColonPair). */
	public String formatTime(String time) {
		return normalizeColonPair(time);
	}

	/** "3:5" becomes "03:05"; a plain number of seconds becomes "mm:ss"; other text stays. */
	public String normalizeColonPair(String time) {
		return new ChartState().formatDuration(time);
	}

	/** True when the "yyyy-MM-dd HH:mm" time is not later than now; text that is no date gives false. */
	public boolean isBeforeNow(String datetime) {
		if (datetime == null) {
			return false;
		}
		try {
			// Text longer than ten characters is read with minutes; shorter text is read as a bare
			// day at midnight. A time equal to now counts as not later.
			String pattern = datetime.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
			Date date = new SimpleDateFormat(pattern).parse(datetime.trim());
			return !date.after(new Date());
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	/** Days from the "yyyy-MM-dd" day to today: 0 today, 1 yesterday, -1 tomorrow; -1 when it is no date. */
	public long daysFromToday(String date) {
		try {
			// getDayDifference is positive for days ahead, so the sign is flipped to count days
			// past. An unreadable day lands in the catch.
			return -DateUtil2.getDayDifference(date);
		} catch (Exception e) {
			return -1;
		}
	}

	/** Whether the app is in expecting mode, as the guide, the pregnancy screen and the baby switch keep it. */
	public boolean isExpecting(Context context) {
		return new BaseCommon().spGetRecodePregnancy(context);
	}

	/** Stories play and save their HD recording for members only, as the other story screens choose. */
	public boolean useHdMedia(Context context) {
		return new BaseCommon().JudgeIsVip(context);
	}

	/** Opens the guide for a visitor who has not yet given the baby's birthday (see BaseCommon.judgeBirthday). */
	public void showGuide(Context context, Class<?> guide) {
		new BaseCommon().judgeBirthday(context, guide);
	}

	public boolean isDigitsOnly(String text) {
		return text != null && text.length() > 0 && text.matches("\\d+");
	}

	/** True when every character is plain ASCII (an English title rather than a Chinese one). */
	public boolean isAscii(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			// Any character above 127, such as a Chinese character or a full-width sign, makes the
			// text non-ASCII. The empty string counts as ASCII.
			if (text.charAt(i) > 127) {
				return false;
			}
		}
		return true;
	}

	/** Full-width characters (Chinese punctuation, letters, ideographic space) to half-width. */
	public String fullWidthToHalf(String text) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The ideographic space lies outside the full-width block, so it is mapped on its own.
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
				// U+FF01 to U+FF5E sit exactly 65248 (0xFEE0) above ASCII '!' to '~', so one
				// subtraction maps them; for example, U+FF01 becomes '!'.
				chars[i] = (char) (chars[i] - 65248);
			}
		}
		return new String(chars);
	}

	/** { index of the value in the array or -1, Boolean found }. */
	public Object[] indexOfString(String[] array, String value) {
		if (array != null && value != null) {
			for (int i = 0; i < array.length; i++) {
				if (value.equals(array[i])) {
					// The index is boxed as an Integer, so callers cast result[0] to Integer and
					// result[1] to Boolean. A null array or value finds nothing.
					return new Object[] { i, true };
				}
			}
		}
		return new Object[] { -1, false };
	}

	/** The same for a list. */
	public Object[] indexOfString(List<String> list, String value) {
		// Copies the list to an array so that both forms share one search. A null list gives { -1,
		// false }.
		return indexOfString(list == null ? null : list.toArray(new String[0]), value);
	}

	/** The entries of the list, each once, in the order first met. */
	public List<String> removeDuplicates(List<String> list) {
		// LinkedHashSet keeps the first of each repeat, so [a, b, a] gives [a, b]. The given list
		// is not changed.
		return new ArrayList<String>(new java.util.LinkedHashSet<String>(list));
	}

	/** "12,15" to { "12", "15" }; null or blank text gives null. */
	public String[] splitCommaList(String text) {
		if (text == null || text.trim().equals("")) {
			return null;
		}
		// Entries are not trimmed, so "12, 15" gives "12" and " 15". A trailing comma adds no
		// empty entry, because split drops trailing empty strings.
		return text.split(",");
	}

	/** The entries of the first array that the second does not hold, in their order. */
	public List<String> listDifference(String[] all, String[] removed) {
		List<String> out = new ArrayList<String>();
		List<String> gone = Arrays.asList(removed);
		for (String s : all) {
			// Each check is a linear search of removed, so the work grows with the product of both
			// lengths. Repeats in all are all kept.
			if (!gone.contains(s)) {
				out.add(s);
			}
		}
		return out;
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0..255, so each byte prints as
				// exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The catch only wraps the checked exceptions of getInstance and getBytes into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public String urlEncode(String text) {
		return StorageUtil.urlEncode(text);
	}

	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The UMENG_CHANNEL meta-data of the manifest, "default" when there is none. */
	public String getUmengChannel(Context context) {
		return TextUtil.getChannel(context);
	}

	/** Keeps whether the request under way is a second try (see UrlValue). */
	public void saveTestStatus(Context context, boolean isRepeat) {
		SharedPreferences.Editor editor = context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isRepeat", isRepeat);
		// commit writes synchronously, so the flag is stored before the method returns.
		editor.commit();
	}

	/** The file behind a content or file uri (a picked picture). */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already names its path; other uris ask the content resolver for the DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			// When the resolver gives no cursor, the uri's own path is returned. A cursor with no
			// rows gives null.
			return uri.getPath();
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			// The cursor is closed on every way out, including the early return.
			cursor.close();
		}
	}

	/** An asset's stream, or null when the app ships no such asset. */
	public InputStream openAsset(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}

	public String getCityName(Areas area) {
		// A null area and a null joined name both give the empty string, so callers need no null
		// check.
		return area == null || area.getJoinname() == null ? "" : area.getJoinname();
	}

	/**
	 * The babies of a user as a line: style 1 gives the first baby for a list row, style 2 all
	 * babies, one a line, for the user's page.
	 */
	public String describeBabies(List<Baby> babies, int style) {
		if (babies == null || babies.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Baby baby : babies) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			String sex = baby.getB_sex();
			// B_sex "2" marks a pregnancy entry, which is shown without an age. "1" is a boy; any
			// other value, null included, is a girl.
			sb.append("2".equals(sex) ? "孕期" : "1".equals(sex) ? "男宝" : "女宝");
			if (!"2".equals(sex)) {
				sb.append(" ").append(ageText(baby.getBirthday()));
			}
			if (style == 1) {
				// Style 1 stops after the first baby and ends the line with " | ". Any other style
				// lists all babies.
				return sb.append(" | ").toString();
			}
		}
		return sb.toString();
	}

	/** "1岁2个月", "3个月", "5天" from a "yyyy-MM-dd" birthday; "" when it is none. */
	static String ageText(String birthday) {
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.truncateDate(birthday)));
			Calendar now = Calendar.getInstance();
			int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
					- born.get(Calendar.MONTH);
			if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
				// A month only counts once its day of the month is reached: for a baby born on the
				// 20th, on the 10th three months later this gives 2.
				months--;
			}
			if (months < 0) {
				// A future birthday makes months negative and is shown as not yet born.
				return "未出生";
			}
			if (months == 0) {
				// Within the first month the age is whole days plus one, so the birth day itself
				// shows as 1 day.
				return ((now.getTimeInMillis() - born.getTimeInMillis()) / 86400000L + 1) + "天";
			}
			// 14 months gives "1岁2个月" and 12 months gives "1岁", since a zero month part is left
			// out. An unparsable birthday ends in the catch and gives "".
			return (months >= 12 ? months / 12 + "岁" : "") + (months % 12 > 0 ? months % 12 + "个月" : "");
		} catch (Exception e) {
			return "";
		}
	}

	/** Forgets the user's cached rows on logout: babies, tests, reports, read news. */
	public void clearAllDaos(Context context) {
		new BabyDaoImpl(context).deleteAll();
		new TestAnswerDaoImpl(context).deleteAll();
		new TestGameDaoImpl(context).deleteAll();
		new TestReportDaoImpl(context).deleteAll();
		new RecodeInformationIdDaoImpl(context).deleteAll();
	}

	public byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so transparent areas do not survive the encoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Scales to fit within width x height, keeping the proportions. */
	public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// The scale is capped at 1, so small pictures are never enlarged. For example, 300 x 900
		// into 150 x 150 gives scale 1/6, which yields 50 x 150.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		// Each side is at least 1 pixel, because createScaledBitmap rejects a zero size.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** Saves as JPEG under a new name in the folder, frees the bitmap, gives the path. */
	public String saveBitmapToDir(File dir, Bitmap bitmap) {
		String path = saveBitmapToDirKeep(dir, bitmap);
		// The bitmap is recycled even when saving failed and the path is null, so the caller must
		// not draw it afterwards.
		bitmap.recycle();
		return path;
	}

	/** As saveBitmapToDir, but the bitmap stays usable (it is still on screen). */
	public String saveBitmapToDirKeep(File dir, Bitmap bitmap) {
		return new FileHelper().saveBitmap(dir, bitmap);
	}

	public boolean saveBitmapToPath(String path, Bitmap bitmap) {
		return FileHelper.writeJpeg(path, bitmap);
	}

	/** Deletes a file, or a folder with all it holds. */
	public boolean deleteFile(String path) {
		// A null path gives false without touching the disk.
		return path != null && deleteFile(new File(path));
	}

	public boolean deleteFile(File file) {
		return new TextUtil().deleteFile(file);
	}

	/** Fetches the url into the file; false when it could not be had. */
	public boolean downloadFile(String url, String dir, String filePath) {
		// The folder is created first so that the fetch has somewhere to write; an existing folder
		// is fine.
		new File(dir).mkdirs();
		try {
			FileHelper.fetch(url, new File(filePath));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Fetches the url into the folder, named after the url's last segment; gives the path. */
	public String downloadFileToDir(String url, String dir) {
		if (url == null || url.trim().equals("")) {
			return null;
		}
		// The name is appended directly, so dir must end with a path separator.
		String path = dir + FileHelper.fileNameOf(url);
		return downloadFile(url, dir, path) ? path : null;
	}

	/** Fetches the url into the file and gives its path. */
	public String downloadImage(String path, String url) throws IOException {
		// Unlike downloadImageToCache, this always fetches, and a failure comes back as the
		// IOException rather than as a cached path.
		FileHelper.fetch(url, new File(path));
		return path;
	}

	/** Fetches the url into the app's picture folder, once; gives the local path. */
	public String downloadImageToCache(String url) throws IOException {
		return new FileHelper().downloadImage(url);
	}

	/** The local copy of a picture, fetched the first time. */
	public String getLocalImagePath(String url) throws IOException {
		return downloadImageToCache(url);
	}
}
