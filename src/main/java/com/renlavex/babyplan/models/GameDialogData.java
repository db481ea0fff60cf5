/*
 * Holds one game's details as public strings, with a download flag and a reference to a status
 * button.
 */
package com.renlavex.babyplan.models;

import android.widget.Button;

public class GameDialogData {

	public String title;
	public String game_title;
	public String title_alis;
	public String game_id;
	public String title_en;
	public String game_size;
	public String game_content;
	public String isVip;
	public String downloadUrl;
	public String dlSavePath;// 下载的文件保存地址
	/**
	 * Holds a live Button, so an instance keeps that view, and through it its Context, reachable
	 * for as long as the instance is held.
	 */
	public Button bt_game_status2;
	public boolean isDownload = false;//游戏是否已下载
	public String so_url;
	public String so_size;
}
