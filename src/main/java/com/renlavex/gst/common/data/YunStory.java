/*
 * Plain holder for one stored story row; ID stays -1 until read from _id.
 */
package com.renlavex.gst.common.data;

public class YunStory {
	public int ID = -1;
	public String title;
	public String time;
	public String path;
	public String album;
    public String is_already;
    public String artical_id;
    public String mp3_path;
    public String mp3hd_path;
    public String ishd;
    public String flag;
}
