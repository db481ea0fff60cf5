package com.renlavex.common.d;

/** com.renlavex.common.util.DateUtil with the two forms that GameListActivity calls. */
public class DateUtil extends com.renlavex.common.util.DateUtil {

	/** The day part ("yyyy-MM-dd") of a birthday. */
	public static String parseDate(String birthday) {
		return truncateDate(birthday);
	}

	/** Whole months from the "yyyy-MM-dd" birthday to today, as text. */
	public static String getMonthAge(String birthday) {
		return getTotalMonths(birthday);
	}
}
