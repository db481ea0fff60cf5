/*
 * Plain record for one row of the local game table; ID stays -1 until it is read from the
 * database.
 */
package com.renlavex.gst.common.data;

public class Game {
	public int  ID = -1;
	public String title;
	public String path;
	public String agegroup;
	public String content;
	public String tipscontent;
	public String articalid;
	public String flag;
	public String tid;
	public String create_time;
	public String type;
}
