/*
 * Converts StoryVolumeShow records into Story objects and offers two UI actions on story lists: a
 * favorites dialog and playback. Every startMediaServiceToPlay overload ends in StoryPlayer.play
 * on a new StoryPlayer. The class keeps no fields, so calls share no state.
 */
package com.renlavex.fm.news.model.biz;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.renlavex.fm.media.playback.StoryPlayer;
import com.renlavex.fm.my.activity.favorite.dialog.FavoriteListDialog;
import com.renlavex.fm.news.model.Story;
import com.renlavex.oauth.stories.StoryVolumeShow;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;

/**
 * 内容biz
 * 
 */
public class StoryBiz {
	/**
	 * 转换类型
	 * 
	 * @param dto
	 * @return
	 */
	private Story StoryAdpter(StoryVolumeShow dto) {
		Story dia = new Story();
		// The id is stored in its string form because Story keeps it as text.
		dia.setStoryid(dto.getId()+"");
		dia.setBookname(dto.getBookName());
		dia.setTime(dto.getLength());
		dia.setName(dto.getName());
		dia.setDesctext(dto.getBookDescription());
		dia.setBannertext(dto.getVip_text());
		// Money is always set to 0, whatever the source record holds.
		dia.setMoney(0);
		dia.setMediaPath(dto.getMp3_url());
		dia.setPicPath(dto.getPic_url());
		// Both the normal and the HD audio URLs are copied, so each Story carries both.
		dia.setMediaHDPath(dto.getMp3_hd_url());
		return dia;
	}

	/**
	 * 一组Story集合
	 * 
	 * @param storyDTOList
	 * @return
	 * @throws NullPointerException
	 */
	public List<Story> getStoryListByDTO(List<StoryVolumeShow> storyDTOList)
			throws NullPointerException {
		List<Story> list = new ArrayList<Story>();
		// A null input returns null, while an empty input returns an empty list. Callers see these
		// two cases differently.
		if (storyDTOList != null) {
			for (StoryVolumeShow dto : storyDTOList) {
				list.add(StoryAdpter(dto));
			}
			return list;
		}
		return null;
	}

	/**
	 * 显示收藏夹选择框
	 * 
	 * @param context
	 * @param storyList
	 */
	public void showFavoriteDialog(Context context, List<Story> storyList) {
		Dialog dialog = new FavoriteListDialog(context, storyList);

		// Gravity and animation are set on the window before show, so the dialog's first
		// appearance slides in at the bottom.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.wheel_anim);

		dialog.show();
	}

	/**
	 * 启动播放器
	 * 
	 * @param context
	 * @param storyList
	 */
	public void startMediaServiceToPlay(Context context, List<Story> storyList) {
		// Index 0 starts playback at the first story in the list.
		startMediaServiceToPlay(context, storyList, 0);
	}

	/**
	 * 启动播放器
	 * 
	 * @param context
	 * @param storyList
	 * @param index
	 */
	public void startMediaServiceToPlay(Context context, List<Story> storyList,
			int index) {
		// A new StoryPlayer is created per call, so nothing from an earlier play request is reused
		// here.
		new StoryPlayer().play(context, storyList, index);
	}

	/**
	 * 启动播放器
	 * 
	 * @param context
	 * @param storyList
	 * @param index
	 * @param isForward
	 */
	public void startMediaServiceToPlay(Context context,
			List<Story> storyList, int index, boolean isForward) {
		// isForward is passed through unchanged to the four-argument play.
		new StoryPlayer().play(context, storyList, index, isForward);
	}
	
	
}
