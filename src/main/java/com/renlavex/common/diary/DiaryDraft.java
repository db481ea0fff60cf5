/*
 * A plain holder with no logic. Every value, even the counts and the flag, is text that the reader
 * must parse.
 */
package com.renlavex.common.diary;

/**
 * A few texts carried together; the check-in answer (CommonAlternation.getCheckin) fills them:
 * title "true" when the day's check-in is new, mood the credits, location the check-in credit,
 * body the credit, remark the days kept in a row.
 */
public class DiaryDraft {

	public String title;
	public String mood;
	public String location;
	public String body;
	public String remark;
}
