/*
 * One row of load_storys as public fields; ID stays -1 until LoadStoryAdapter reads the row back.
 */
package com.renlavex.gst.common.data;

public class LoadStory {
	public int ID = -1;
	public String title;
	public String time;
	public String path;
	public String album;// 专辑名称
	public String is_already;
	public String artical_id;
	public String mp3_path;
	public String mp3hd_path;
	public String ishd;
	public String flag;


}
