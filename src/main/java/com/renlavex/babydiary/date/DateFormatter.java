/*
 * Builds strings for the current local date, or date and time, from Calendar.getInstance() in the
 * default time zone. Each public method reads its fields from its own single Calendar instance,
 * pads each one through formateTime and joins them with its separator. The methods differ only in
 * the separator and in whether hour and minute are included.
 */
package com.renlavex.babydiary.date;

import java.util.Calendar;

/**
 * 当前日期时间的格式化
 */
public class DateFormatter {
	
	// 一位数时前面补0
	private static String formateTime(int time){
		// Pads by string length, not by value: 5 becomes "05", 12 stays "12", and a four-digit
		// year passes through unchanged.
		String t = "" + time;
		if(t.length()==1) return "0" +t;
		return t;
	}
	
	/*
	 * 创建时间为“yyyy/MM/dd HH:mm”格式的格式化时间
	 */
	public static String getFormateCreatedDate(){
		Calendar ca = Calendar.getInstance();
		
		String creatYear = formateTime(ca.get(Calendar.YEAR));// 年
		// Calendar.MONTH counts from 0, so January reads 0, and the +1 turns it into "01" after
		// padding.
		String creatMonth = formateTime(ca.get(Calendar.MONTH) + 1);// 月
		String creatDate = formateTime(ca.get(Calendar.DATE));// 日
		// HOUR_OF_DAY runs from 0 to 23, so the result uses a 24-hour clock with no AM/PM marker.
		String creatHour = formateTime(ca.get(Calendar.HOUR_OF_DAY));// 时
		String creatMinute = formateTime(ca.get(Calendar.MINUTE));// 分 
		
		return new StringBuilder().append(creatYear).append("/").append(creatMonth).append("/").append(creatDate).append(" ").
		append(creatHour).append(":").append(creatMinute).toString();
	}
	
	/*
	 * 创建时间为“yyyy/MM/dd”格式的格式化时间
	 */
	public static String getFormateCreatedDate2(){
		Calendar ca = Calendar.getInstance();
		
		String creatYear = formateTime(ca.get(Calendar.YEAR));// 年
		String creatMonth = formateTime(ca.get(Calendar.MONTH) + 1);// 月
		String creatDate = formateTime(ca.get(Calendar.DATE));// 日
		
		return new StringBuilder().append(creatYear).append("/").append(creatMonth).append("/").append(creatDate).toString();
	}
	
	/*
	 * 创建时间为“yyyy-MM-dd”格式的格式化时间
	 */
	public static String getFormateCreatedDate3(){
		Calendar ca = Calendar.getInstance();
		
		String creatYear = formateTime(ca.get(Calendar.YEAR));// 年
		String creatMonth = formateTime(ca.get(Calendar.MONTH) + 1);// 月
		String creatDate = formateTime(ca.get(Calendar.DATE));// 日
		
		return new StringBuilder().append(creatYear).append("-").append(creatMonth).append("-").append(creatDate).toString();
	}
	
	/*
	 * 创建时间为“yyyy.MM.dd”格式的格式化时间
	 */
	public static String getFormateCreatedDate4(){
		Calendar ca = Calendar.getInstance();
		
		String creatYear = formateTime(ca.get(Calendar.YEAR));// 年
		String creatMonth = formateTime(ca.get(Calendar.MONTH) + 1);// 月
		String creatDate = formateTime(ca.get(Calendar.DATE));// 日
		
		return new StringBuilder().append(creatYear).append(".").append(creatMonth).append(".").append(creatDate).toString();
	}
}
