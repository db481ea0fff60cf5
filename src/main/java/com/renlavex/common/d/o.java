package com.renlavex.common.d;

import com.renlavex.common.util.DateUtil2;

import java.util.Calendar;

/** DateUtil2.getCalendar under the short name that WholePlanActivity uses. */
public class o extends DateUtil2 {

	public static Calendar a(String birthday, int months) {
		return getCalendar(birthday, months);
	}
}
