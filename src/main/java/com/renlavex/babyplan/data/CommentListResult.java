/*
 * Holds Comment2 lists with a name, introduction and counts, plus numeric and string cursors for
 * paging forward and back.
 */
package com.renlavex.babyplan.data;

import java.util.ArrayList;

public class CommentListResult {

	public String name;
	public String introduction;
	public int childCount;
	public int sortOrder;
	public ArrayList<Comment2> children = new ArrayList<Comment2>();
	public int nextCursor;
	public int previousCursor;
	public String nextCursorStr;
	public String previousCursorStr;
	public ArrayList<Comment2> comments = new ArrayList<Comment2>();
	
}
