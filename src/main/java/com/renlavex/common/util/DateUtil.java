/*
 * Date-span arithmetic on yyyy-MM-dd or yyyy/MM/dd strings. calcDateSpan splits both dates into
 * year, month and day, borrows days from the month before the end month when needed, and calls
 * daysBetween for the inclusive day count. calcSpanToNow and the getters measure from a given date
 * up to the date string from DateUtil2, after truncateDate strips any time part.
 */
package com.renlavex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Counts days inclusively: 2020-01-01 to 2020-01-03 is 2 whole days plus 1, giving 3. Each
	 * argument picks its pattern by whether it contains a slash, and a parse failure returns 1.
	 */
	public static int daysBetween(String smdate, String bdate) {
		Long between_days = 0L;
		SimpleDateFormat sdf = null;
		SimpleDateFormat sdf2 = null;
		if (smdate.indexOf("/") == -1) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}
		if (bdate.indexOf("/") == -1) {
			sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sdf2 = new SimpleDateFormat("yyyy/MM/dd");
		}

		try {
			Date d1 = sdf.parse(smdate);
			Date d2 = sdf2.parse(bdate);
			Long time = d2.getTime() - d1.getTime();
			between_days = time / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return between_days.intValue() + 1;
	}

	/**
	 * Takes the span text in result[0] of calcSpanToNow and keeps its first piece from split(""),
	 * or returns an empty string when that text is empty.
	 */
	public static String firstChar(String s1) {
		String result = calcSpanToNow(s1)[0].toString();
		if (result == null || result.equals("")) {
			result = "";
		} else {
			if (result.split("").length > 1) {
				result = result.split("")[0].toString() + "";
			}
		}
		return result;
	}

	public static boolean contains(int[] arr, int value) {
		boolean result = false;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns four values: [0] years, months and days joined as text with no separator, [1] the
	 * inclusive total days, [2] a day count when isDate is true or else whole years, [3] total
	 * months. An empty from, or a from with no -, / or . separator, yields zeros; a from later
	 * than to yields an empty string in [0] and zeros elsewhere.
	 */
	public static Object[] calcDateSpan(String from, String to, boolean isDate) {
		Object[] result = new Object[4];
		int[] monthsWithThirtyDays = { 4, 6, 9, 11 };
		int[] monthsWithThirtyOneDays = { 1, 3, 5, 7, 8, 10, 12 };
		int days = 0, months = 0, years = 0;
		int monthSum = 0;
		if (from != null && !from.equals("")) {
			String[] start = new String[3];
			String[] end = new String[3];

			if (from.indexOf("-") != -1) {
				start = from.split("-");
			} else if (from.indexOf("/") != -1) {
				start = from.split("/");
			} else if (from.indexOf(".") != -1) {
				start = from.split("\\.");
			} else {
				result[0] = 0;
				result[1] = 0;
				result[2] = 0;
				result[3] = 0;
				return result;
			}

			if (to.indexOf("/") == -1) {
				end = to.split("-");
			} else {
				end = to.split("/");
			}
			int sDay = Integer.parseInt(start[2].trim());
			int sMonth = Integer.parseInt(start[1].trim());
			int sYear = Integer.parseInt(start[0].trim());

			int eDay = Integer.parseInt(end[2].trim());
			int eMonth = Integer.parseInt(end[1].trim());
			int eYear = Integer.parseInt(end[0].trim());

			if (sYear > eYear || (sYear == eYear && sMonth > eMonth)
					|| (sYear == eYear && sMonth == eMonth && sDay > eDay)) {
				result[0] = "";
				result[1] = 0;
				result[2] = 0;
				result[3] = 0;
				return result;
			}

			if (sDay <= eDay) {
				days = eDay - sDay;
				if (sMonth <= eMonth) {
					months = eMonth - sMonth;
					years = eYear - sYear;
				} else {
					months = eMonth + 12 - sMonth;
					years = eYear - 1 - sYear;
				}
			} else {
				// Borrowing example: 2020-01-20 to 2020-03-05 borrows February's 29 days in leap
				// 2020, so days = 5+29-20 = 14, months = 3-1-1 = 1, years = 0.
				int eLastMonth = eMonth - 1;
				if (eLastMonth == 0) {
					eLastMonth = 12;
				}
				if (contains(monthsWithThirtyOneDays, eLastMonth)) {
					days = (eDay + 31) - sDay;
				} else if (contains(monthsWithThirtyDays, eLastMonth)) {
					days = (eDay + 30) - sDay;
				} else {
					if (eLastMonth == 2) {
						if ((eYear % 4 == 0 && eYear % 100 != 0)
								|| eYear % 400 == 0) {
							days = (eDay + 29) - sDay;
						} else {
							days = (eDay + 28) - sDay;
						}
					}
				}

				if (sMonth < eMonth) {
					months = eMonth - 1 - sMonth;
					years = eYear - sYear;
				} else {
					months = eMonth + 12 - 1 - sMonth;
					years = eYear - 1 - sYear;
				}
			}

			// For that example years is 0 and months is 1, so days becomes 15 and the text is
			// "115"; daysBetween gives 46 total days, and the month total is 1.
			String way1 = "";
			if (years == 0) {
				if (months == 0) {
					way1 = (days + 1) + "";
				} else {
					days++;
					if (days == 0) {
						way1 = months + "";
					} else {
						way1 = months + "" + days + "";
					}
				}
			} else {
				way1 = years + "" + months + "" + (days + 1) + "";
			}

			monthSum = monthSum + years * 12 + months;

			int totalDays = 0;
			// A span under one month reuses the inclusive day count, e.g. the same date twice
			// gives 1.
			if (years == 0 && months == 0) {
				totalDays = days + 1;
			} else {
				totalDays = daysBetween(sYear + "-" + sMonth + "-" + sDay, eYear + "-" + eMonth + "-" + eDay);
			}

			result[0] = way1;
			result[1] = totalDays;
			if (isDate) {
				days++;
				result[2] = days;
			} else {
				result[2] = years;
			}
			result[3] = monthSum;
		} else {
			result[0] = 0;
			result[1] = 0;
			result[2] = 0;
			result[3] = 0;
		}
		return result;
	}

	/**
	 * Truncation lets a timestamp such as 2020-03-05 12:00:00 parse as a date; [3] is the month
	 * total up to today.
	 */
	public static String getTotalMonths(String smdate) {
		smdate = truncateDate(smdate);
		smdate = truncateDate(smdate);
		return calcSpanToNow(smdate)[3].toString();
	}

	public static String getDaysSince(String smdate) {
		smdate = truncateDate(smdate);
		smdate = truncateDate(smdate);
		return calcSpanToNow(smdate)[1].toString();
	}

	public static Object[] calcSpanToNow(String from) {
		return DateUtil.calcDateSpan(from,
				DateUtil2.getFormateCreatedDate3(), false);
	}

	/**
	 * 截取前10位，只保留日期部分
	 * 
	 */
	public static String truncateDate(String old) {
		// null and strings of 10 characters or fewer pass through unchanged.
		if (old != null && old.length() > 10) {
			old = old.substring(0, 10);
		}
		return old;
	}

	/**
	 * Measures from the current date to a later date, so a past date gives the empty-span result.
	 */
	private static Object[] calcSpanFromNow(String to) {
		return DateUtil.calcDateSpan(DateUtil2.getFormateCreatedDate3(), to,
				false);
	}

}
