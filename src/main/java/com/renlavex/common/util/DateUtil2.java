/*
 * Converts between the app's date forms: day texts, server seconds, milliseconds and whole day
 * counts. Several names forward to one shared method each. Days read back from the "USER"
 * preferences go through dayMillis, which accepts a day with a time after it and gives -1 when
 * there is none. The only shared state is timingStart, set by startTiming and read by stopTiming,
 * so one timing is measured at a time and a second startTiming replaces the first.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the app keeps and shows them: "yyyy-MM-dd" for days, seconds since 1970 on the
 * server, and day counts since the baby's birth or the first use of the app.
 */
public class DateUtil2 {

	/**
	 * One day in milliseconds, 86 400 000. It ignores daylight-saving days, which getDayDifference
	 * rounds away.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static long timingStart;

	/** Today as "yyyy-MM-dd". */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getToDay() {
		return getDate();
	}

	public static String getFormateCreatedDate2() {
		return getDate();
	}

	public static String getFormateCreatedDate3() {
		return getDate();
	}

	/** Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday) of a "yyyy-MM-dd" day. */
	public static int getDayOfWeek(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/** Whole days in a span of milliseconds. */
	public static int millisToDays(long millis) {
		// Integer division truncates, so 1.9 days gives 1, and a negative span rounds toward zero.
		return (int) (millis / DAY);
	}

	public static int daysBetween(long millis) {
		return millisToDays(millis);
	}

	public static long toDays(long millis) {
		return millisToDays(millis);
	}

	public static int toDayCount(long millis) {
		return millisToDays(millis);
	}

	/** The stored baby's birthday in milliseconds, -1 when none is stored. */
	public static long getBirthdayMillis(Context context) {
		SharedPreferences user = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
		return dayMillis(user.getString("BIRTHDAY", null));
	}

	/** The day the app was first opened (kept by InitApplication), -1 when none is kept. */
	public static long getStartTime(Context context) {
		SharedPreferences user = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
		return dayMillis(user.getString("firstOpen", null));
	}

	public static long getFirstDiaryTime(Context context) {
		return getStartTime(context);
	}

	private static long dayMillis(String day) {
		// Only the first ten characters are read, so "yyyy-MM-dd HH:mm" works. Shorter or
		// unparsable text gives -1.
		if (day == null || day.length() < 10) {
			return -1;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day.substring(0, 10)).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** The "yyyy-MM-dd" birthday moved on by the given months. */
	public static Calendar getCalendar(String birthday, int months) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday.substring(0, 10)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.add clamps the day, so a 31st moved into a shorter month lands on that month's
		// last day.
		calendar.add(Calendar.MONTH, months);
		return calendar;
	}

	public static Calendar toCalendar(String birthday, int months) {
		return getCalendar(birthday, months);
	}

	/** Days from today to the "yyyy-MM-dd" day: positive when it lies ahead. */
	public static long getDayDifference(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Today is parsed back from its own text to get midnight, so both days are compared at
		// 00:00.
		Date today = format.parse(getDate());
		// Rounding rather than truncating absorbs the 23- or 25-hour days of a daylight-saving
		// change; for example, 1.96 days gives 2.
		return Math.round((format.parse(date).getTime() - today.getTime()) / (double) DAY);
	}

	public static long getDaysFromBirthday(String date) throws ParseException {
		return getDayDifference(date);
	}

	/** Milliseconds since 1970 to "yyyy-MM-dd". */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** Seconds since 1970, as the server sends them, to "yyyy-MM-dd"; a date text is cut to its day. */
	public static String formatDate(String seconds) {
		if (seconds == null || seconds.trim().equals("")) {
			return "";
		}
		if (seconds.trim().matches("\\d+")) {
			// Server seconds are multiplied by 1000 to get milliseconds before formatting.
			return formatDate(Long.parseLong(seconds.trim()) * 1000);
		}
		return DateUtil.truncateDate(seconds.trim());
	}

	/** Seconds since 1970 to "yyyy-MM-dd HH:mm". */
	public String formatTime(String seconds) {
		return formatSeconds(seconds, "yyyy-MM-dd HH:mm");
	}

	/** Seconds since 1970, as text, in the pattern; other text comes back as it is. */
	static String formatSeconds(String seconds, String pattern) {
		if (seconds == null || !seconds.trim().matches("\\d+")) {
			// Null gives the empty string; any other non-numeric text is returned untrimmed.
			return seconds == null ? "" : seconds;
		}
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000));
	}

	/** A birthday as the server gives it (seconds, or a date with a time) to "yyyy-MM-dd". */
	public String parseDate(String birthday) {
		return formatDate(birthday);
	}

	public String getAgeText(String birthday) {
		return formatDate(birthday);
	}

	/** "yyyy-MM-dd" to seconds since 1970, as the server's birthday parameter; 0 when it is no date. */
	public long toTimestamp(String birthday) {
		long millis = dayMillis(birthday);
		// The -1 from dayMillis becomes 0, and milliseconds are divided down to seconds.
		return millis == -1 ? 0 : millis / 1000;
	}

	public long convertBirthday(String birthday) {
		return toTimestamp(birthday);
	}

	/** True when the "yyyy-MM-dd" text (a time after it is ignored) is today. */
	public boolean isToday(String date) {
		// Compares the first ten characters with today's text, so a trailing time is ignored and
		// shorter text gives false.
		return date != null && date.length() >= 10 && date.substring(0, 10).equals(getDate());
	}

	/** Starts timing a request; stopTiming logs how long it took. */
	public static void startTiming() {
		timingStart = System.currentTimeMillis();
	}

	public static void stopTiming(String what) {
		LogUtil.logDebugMessage(what + " took " + (System.currentTimeMillis() - timingStart) + " ms");
	}
}
