/*
 * Translates an ability-table item code into the matching test-question code for ten listed
 * values, and returns every other code unchanged.
 */
package com.renlavex.babyplan.activity.test.reportage;

/**
 * 测评报告中的，能力表中大项的code和测评题目的code不符合，需要相互转化，
 * 不符合的code是17,18,19,20,21,22,24,25,26,27
 */
public class AgeCodeMapper {

	/**
	 * The conversion is one step only: convert("26") gives "20", and converting that result again
	 * would give "3". A null code throws NullPointerException.
	 */
	public String convert(String code) {
		if (code.equals("17")) {
			return "1";
		} else if (code.equals("18")) {
			return "2";
		} else if (code.equals("19")) {
			return "23";
		} else if (code.equals("20")) {
			return "3";
		} else if (code.equals("21")) {
			return "11";
		} else if (code.equals("22")) {
			return "4";
		} else if (code.equals("24")) {
			return "14";
		} else if (code.equals("25")) {
			return "12";
		} else if (code.equals("26")) {
			return "20";
		} else if (code.equals("27")) {
			return "7";
		} else {
			return code;
		}
	}

}
