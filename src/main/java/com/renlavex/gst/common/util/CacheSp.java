/*
 * Persists small pieces of app state in private SharedPreferences files, one file per concern, and
 * writes with commit() so each change is on disk before the method returns. Static helpers keep
 * flags, strings and a day-scoped cache that is wiped whenever the stored day differs from today.
 * Instance methods keep push payloads, home data, location and two-slot recently-played lists for
 * stories and videos. The rdRecentlyOpen*Book readers feed spRecentlyPlay*, which shifts the
 * previous first entry into the second slot. Readers return empty strings, false or zero when
 * nothing was stored.
 */
package com.renlavex.gst.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CacheSp {

	public static void setInvitationCode(Context context, String code) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; commit() blocks
		// until the write finishes, unlike apply().
		Editor editor = context.getSharedPreferences("base_preference",0).edit();
		editor.putString("invitation_code", code);
		editor.commit();
	}

	public static String getInvitationCode(Context context) {
		// Returns the empty string, not null, when no code has been saved, so callers should test
		// for emptiness.
		return context.getSharedPreferences("base_preference", 0).getString("invitation_code", "");
	}

	public static void setInvitationCodeIntegral(Context context, boolean status) {
		Editor editor = context.getSharedPreferences("submit_invitation_integral",0).edit();
		editor.putBoolean("submit_suc", status);
		editor.commit();
	}

	public static boolean getInvitationCodeIntegral(Context context) {
		// Reads false until setInvitationCodeIntegral has stored a value.
		return context.getSharedPreferences("submit_invitation_integral", 0).getBoolean("submit_suc", false);
	}
	
	/**
	 * Keys are chosen by the caller and share one file; saving the same key again overwrites the
	 * earlier value.
	 */
	public static void setAdData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("ad_data", 0);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getAdData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("ad_data", 0);
		return sp.getString(key, "");
	}

	/**
	 * Removes every key in one commit, so getFindData then returns the empty string for any key.
	 */
	public static void clearFindData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("find_data", 0);
		Editor editor = sp.edit();
		editor.clear().commit();
	}

	public static void setFindData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("find_data", 0);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getFindData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("find_data", 0);
		return sp.getString(key, "");
	}

	public static void clearFiveThingsData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("five_things_data", 0);
		Editor editor = sp.edit();
		editor.clear().commit();
	}

	public static void setFiveThingsData(Context context, String key, String value) {

		SharedPreferences sp = context.getSharedPreferences("five_things_data", 0);
		
		// The entry under "data" holds the day of the last write, not payload; it shares the file
		// with caller keys, so a caller key named "data" would overwrite the day stamp.
		String data = sp.getString("data", "");
		
		String date = DateUtil2.getFormateCreatedDate3();
		
		// On the first write no day is stored and nothing is cleared; later, a change of day wipes
		// the whole file first. Example: stored day X, today Y, key k: everything is removed, then
		// only k and data=Y remain.
		if (!StringUtil.isEmpty(data) && !date.equals(data)) {
			clearFiveThingsData(context);
		}
		
		// A fresh editor is taken after the clear has committed, so the new key and the day stamp
		// are written after the wipe.
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.putString("data", date);
		editor.commit();
	}

	public static String getFiveThingsData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("five_things_data", 0);
		return sp.getString(key, "");
	}

	public static void setBootPageData(Context context, String key, boolean status) {
		SharedPreferences sp = context.getSharedPreferences("boot_page_data", 0);
		Editor editor = sp.edit();
		editor.putBoolean(key, status);
		editor.commit();
	}

	/**
	 * Each key is an independent flag; a key that was never set reads as false.
	 */
	public static boolean getBootPageData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("boot_page_data", 0);
		return sp.getBoolean(key, false);
	}

	public static void setRecodeBoundPhone(Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences("recode_bound_phone", 0);
		Editor editor = sp.edit();
		editor.putBoolean("bound_phone_status", status);
		editor.commit();
	}

	public static boolean getRecodeBoundPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("recode_bound_phone", 0);
		return sp.getBoolean("bound_phone_status", false);
	}

	public static void setRecodeSignStatus(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences("recode_sign_status", 0);
		Editor editor = sp.edit();
		editor.putString("time", time);
		editor.commit();
	}

	public static String getRecodeSignStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("recode_sign_status", 0);
		// The time string is returned exactly as setRecodeSignStatus stored it, or empty when
		// unset.
		return sp.getString("time", "");
	}

	public static void setRecoderFirstEnterAppStatus(Context context, String date, int times) {
		SharedPreferences sp = context.getSharedPreferences("recode_first_enter_app_status", 0);
		Editor editor = sp.edit();
		editor.putString("date", date);
		editor.putInt("times", times);
		editor.commit();
	}

	public static boolean getRecoderFirstEnterAppStatus(Context context) {
		boolean enterFiveStis = false;
		SharedPreferences sp = context.getSharedPreferences("recode_first_enter_app_status", 0);
		// The default "0" is non-empty and does not match a real date from DateUtil2.getDate(), so
		// the first call ever counts as a new day.
		String date = sp.getString("date", "0");
		String currentData = DateUtil2.getDate();
		int times = sp.getInt("times", 0);
		System.out.println("times :" + times);
		System.out.println("date :" + date);
		System.out.println("currentDate :" + currentData);
		// Once times reaches 5, every later call returns false and leaves the stored state alone.
		if (times < 5) {
			// On a new day the counter goes up and the five-things cache is cleared; further calls
			// on the same day change nothing but still return true. Example: times 2, stored date
			// yesterday → saves today with times 3, clears the cache, returns true.
			if (!StringUtil.isEmpty(date) && !date.equals(currentData)) {
				setRecoderFirstEnterAppStatus(context, currentData, times + 1);
				clearFiveThingsData(context);
			}
			enterFiveStis = true;
		}
		System.out.println("enterFiveThings :" + enterFiveStis);
		return enterFiveStis;
	}

	public static void setTimesStatus(Context context) {
		// Shares the counter with getRecoderFirstEnterAppStatus but ignores the stored date;
		// calling it after that method on a new day raises times by two. It never raises times
		// past 5.
		SharedPreferences sp = context.getSharedPreferences("recode_first_enter_app_status", 0);
		String currentDate = DateUtil2.getDate();
		int times = sp.getInt("times", 0);
		if (times < 5) {
			times += 1;
			setRecoderFirstEnterAppStatus(context, currentDate, times);
		}
	}

	public static void setTimeTimestamp(Context context, String time, String channel) {
		SharedPreferences sp = context.getSharedPreferences("time_timestamp", 0);
		Editor editor = sp.edit();
		// Timestamp and channel are written in one commit, so the two getters below read values
		// saved together.
		editor.putString("timestamp", time);
		editor.putString("channel", channel);
		editor.commit();
	}
	
	public static String getTimeTimestamp(Context context) {
		return context.getSharedPreferences("time_timestamp", 0).getString("timestamp", "");
	}
	
	public static String getChannelTimestamp(Context context) {
		return context.getSharedPreferences("time_timestamp", 0).getString("channel", "");
	}

	public static void setRefreshUserInfo(Context context, boolean bl_user_refresh, boolean bl_baby_refresh) {
		// Two separate commits; the third argument of setRefreshInfo is used as the preference
		// key.
		setRefreshInfo(context, bl_user_refresh, "bl_user_refresh");
		setRefreshInfo(context, bl_baby_refresh, "bl_baby_refresh");
	}
	
	public static void setRefreshInfo(Context context, boolean refresh, String type) {
		Editor editor = context.getSharedPreferences("refresh_home_user_info", 0).edit();
		editor.putBoolean(type, refresh);
		editor.commit();
	}

	public static boolean[] getRefreshUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("refresh_home_user_info", 0);
		boolean bl_user_refresh = sp.getBoolean("bl_user_refresh", false);
		boolean bl_baby_refresh = sp.getBoolean("bl_baby_refresh", false);
		// Index 0 is the user flag and index 1 the baby flag, each false when unset.
		boolean[] bl = new boolean[2];
		bl[0] = bl_user_refresh;
		bl[1] = bl_baby_refresh;
		return bl;
	}
	
	public static void setChangeAccount(Context context, boolean changed) {
		Editor editor = context.getSharedPreferences("change_account", 0).edit();
		editor.putBoolean("isChange", changed);
		editor.commit();
	}
	
	public static boolean getChangeAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("change_account", 0);
		return sp.getBoolean("isChange", false);
	}
	
	public static void setShareUrl(Context context, String shareUrl) {
		SharedPreferences sp = context.getSharedPreferences("share_url_data", 0);
		Editor editor = sp.edit();
		editor.putString("shareUrl", shareUrl);
		editor.commit();
	}
	
	public static String getShareUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("share_url_data", 0);
		return sp.getString("shareUrl", "");
	}

	// sharedPreferences缓存推送系统消息
	public void spPushData(Context context, String type, String arg1,
			String arg2, String title) {
		SharedPreferences sp = context.getSharedPreferences("sp_push_data", 0);
		Editor editor = sp.edit();
		editor.putString("type", type);
		if (type != null && !type.equals("")) {
			// Fields belonging to other types are not touched, so values from an earlier push of
			// another type stay in the file until clearPushData runs.
			if (type.equals("news") || type.equals("bbs")) {
				editor.putString("tid", arg1);
			} else if (type.equals("story") || type.equals("video")) {
				editor.putString("bookId", arg1);
				editor.putString("title", arg2);
				editor.putString("desctext", title);
			} else if (type.equals("huodongDetail")) {
				editor.putString("isEnterWebView", arg1);
				editor.putString("title", arg2);
				editor.putString("url", title);
			} else if (type.equals("duiba")) {
				editor.putString("url", title);
			}
		}
		editor.commit();
	}

	// 获取缓存推送系统消息
	public List<String> getPushData(Context context) {

		List<String> list = new ArrayList<String>();

		SharedPreferences sp = context.getSharedPreferences("sp_push_data", 0);
		String type = sp.getString("type", "");
		System.out.println("getPushData type :" + type);
		
		// The list starts with the type, then its fields: news/bbs → [type, tid]; story/video →
		// [type, bookId, title, desctext]; huodongDetail → [type, url, title, isEnterWebView],
		// which reverses the argument order of spPushData; duiba → [type, url]. Any other type
		// yields [type]; an empty type yields an empty list.
		if (type != null && !type.equals("")) {
			list.add(type);
			if (type.equals("news") || type.equals("bbs")) {
				String tid = sp.getString("tid", "");
				list.add(tid);
			} else if (type.equals("story") || type.equals("video")) {
				String bookId = sp.getString("bookId", "");
				String title = sp.getString("title", "");
				String desctext = sp.getString("desctext", "");
				list.add(bookId);
				list.add(title);
				list.add(desctext);
			} else if (type.equals("huodongDetail")) {
				String url = sp.getString("url", "");
				String title = sp.getString("title", "");
				String isEnterWebView = sp.getString("isEnterWebView", "");
				list.add(url);
				list.add(title);
				list.add(isEnterWebView);
			} else if (type.equals("duiba")) {
				String url = sp.getString("url", "");
				list.add(url);
			}
		}
		return list;
	}

	// sharedPreferences缓存首页数据
	public void spHomeData(Context context, String home_data) {
		SharedPreferences sp = context.getSharedPreferences("sp_home_data", 0);
		Editor editor = sp.edit();
		// Keeps a single entry that each call overwrites; getHomeData returns the empty string
		// until this has run.
		editor.putString("home_data", home_data);
		editor.commit();
	}

	// 获取缓存首页数据
	public String getHomeData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_home_data", 0);
		return sp.getString("home_data", "");
	}

	// sharedPreferences缓存定位地点
	public void spLatitude(Context context, double longitude, double latitude) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_latitude_data", 0);
		Editor editor = sp.edit();
		// Coordinates are narrowed to float, keeping about seven significant digits; reading them
		// back gives the float widened to double.
		editor.putFloat("longitude", (float) longitude);
		editor.putFloat("latitude", (float) latitude);
		editor.commit();
	}

	// 获取缓存定位地点
	public Object[] getLatitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_latitude_data", 0);
		// Missing values read as 0, so an unset location returns {0.0, 0.0} as boxed Doubles.
		double longitude = sp.getFloat("longitude", 0f);
		double latitude = sp.getFloat("latitude", 0f);
		return new Object[] { longitude, latitude };
	}

	// sharedPreferences缓存最近打开故事
	public void spRecentlyOpenStoryBook(Context context, String pic,
			String name, String id, String desctext) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_open_story", 0);
		// Holds only one opened story, overwritten on each call; rdRecentlyOpenStoryBook later
		// copies it into the recently-played list.
		Editor editor = sp.edit();
		editor.putString("storybook_pic", pic);
		editor.putString("storybook_name", name);
		editor.putString("storybook_id", id);
		editor.putString("storybook_desctext", desctext);
		editor.commit();
	}

	// sharedPreferences缓存最近打开视频
	public void spRecentlyOpenVideoBook(Context context, String pic,
			String name, String id, String desctext) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_open_video", 0);
		Editor editor = sp.edit();
		editor.putString("videobook_pic", pic);
		editor.putString("videobook_name", name);
		editor.putString("videobook_id", id);
		editor.putString("videobook_desctext", desctext);
		editor.commit();
	}

	// sharedPreferences缓存最近播放故事
	public void spRecentlyPlayStory(Context context, String pic, String name,
			String id, String desctext) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_play_story", 0);
		// Reads both current slots before editing; indices 0–3 are slot 1 and 4–7 are slot 2.
		Object[] oj = rdRecentlyPlayStory(context);
		String pic1 = (String) oj[0];
		String name1 = (String) oj[1];
		String id1 = (String) oj[2];
		String desctext1 = (String) oj[3];
		Editor editor = sp.edit();
		System.out.println("spRecentlyPlayStory storyId1 :" + id1);
		// If slot 1 holds a different id, it moves to slot 2 and the new entry takes slot 1; if
		// slot 1 is empty or has the same id, only slot 1 is rewritten and slot 2 is kept.
		// Example: slot1=A, play B → slot1=B, slot2=A; play B again → unchanged; play C → slot1=C,
		// slot2=B, A dropped.
		if (id1 != null && !id1.equals("") && !id1.equals(id)) {
			editor.putString("story_pic1", pic);
			editor.putString("story_name1", name);
			editor.putString("story_id1", id);
			editor.putString("story_desctext1", desctext);

			editor.putString("story_pic2", pic1);
			editor.putString("story_name2", name1);
			editor.putString("story_id2", id1);
			editor.putString("story_desctext2", desctext1);
		} else {
			editor.putString("story_pic1", pic);
			editor.putString("story_name1", name);
			editor.putString("story_id1", id);
			editor.putString("story_desctext1", desctext);
		}
		editor.commit();
	}

	// sharedPreferences缓存最近播放视频
	public void spRecentlyPlayVideo(Context context, String pic, String name,
			String id, String desctext) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_play_video", 0);
		// Same two-slot shift as spRecentlyPlayStory, using the video file and keys.
		Object[] oj = rdRecentlyPlayVideo(context);
		String pic1 = (String) oj[0];
		String name1 = (String) oj[1];
		String id1 = (String) oj[2];
		String desctext1 = (String) oj[3];
		Editor editor = sp.edit();
		System.out.println("spRecentlyPlayVideo videoId1 :" + id1);
		if (id1 != null && !id1.equals("") && !id1.equals(id)) {
			editor.putString("video_pic1", pic);
			editor.putString("video_name1", name);
			editor.putString("video_id1", id);
			editor.putString("video_desctext1", desctext);

			editor.putString("video_pic2", pic1);
			editor.putString("video_name2", name1);
			editor.putString("video_id2", id1);
			editor.putString("video_desctext2", desctext1);
		} else {
			editor.putString("video_pic1", pic);
			editor.putString("video_name1", name);
			editor.putString("video_id1", id);
			editor.putString("video_desctext1", desctext);
		}
		editor.commit();
	}

	// 读取最近播放视频的ID(true取第一个,false取第二个)
	public String recentlyPlayVideoId(Context context, boolean first) {
		Object[] videoBooks = rdRecentlyPlayVideo(context);
		// Indices 2 and 6 are the ids of slot 1 and slot 2 in the eight-element array from
		// rdRecentlyPlayVideo.
		return first ? (String) videoBooks[2] : (String) videoBooks[6];
	}

	// 读取最近播放视频的desctext(true取第一个,false取第二个)
	public String recentlyPlayVideoPath(Context context, boolean first) {
		Object[] videoBooks = rdRecentlyPlayVideo(context);
		// Indices 3 and 7 are the stored desctext values of slot 1 and slot 2.
		return first ? (String) videoBooks[3] : (String) videoBooks[7];
	}

	// 读取最近播放故事的ID(true取第一个,false取第二个)
	public String recentlyPlayStoryId(Context context, boolean first) {
		Object[] storyBooks = rdRecentlyPlayStory(context);
		// Same slot layout as the video readers: index 2 for the first id, 6 for the second.
		return first ? (String) storyBooks[2] : (String) storyBooks[6];
	}

	/**
	 * True when slot 1 has no id; index 2 is the id.
	 */
	public boolean isNoRecentlyPlayStory(Context context) {
		Object[] stories = rdRecentlyPlayStory(context);
		String storyId = (String) stories[2];
		if (storyId == null || storyId.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNoRecentlyPlayVideo(Context context) {
		Object[] story = rdRecentlyPlayVideo(context);
		// True when slot 1 has no id, whatever slot 2 holds.
		String videoId = (String) story[2];
		if (videoId == null || videoId.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	// 读取最近打开故事
	public void rdRecentlyOpenStoryBook(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_open_story", 0);
		String pic = sp.getString("storybook_pic", "");
		String name = sp.getString("storybook_name", "");
		String id = sp.getString("storybook_id", "");
		String desctext = sp.getString("storybook_desctext", "");
		// An opened story with an empty id is ignored; otherwise it is recorded as the latest
		// played story, which may shift the previous one into slot 2.
		if (id != null && !id.equals("")) {
			spRecentlyPlayStory(context, pic, name, id, desctext);
		}
	}

	// 读取最近打开视频
	public void rdRecentlyOpenVideoBook(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_open_video", 0);
		String pic = sp.getString("videobook_pic", "");
		String name = sp.getString("videobook_name", "");
		String id = sp.getString("videobook_id", "");
		String desctext = sp.getString("videobook_desctext", "");
		// Same rule as rdRecentlyOpenStoryBook, applied to the opened video.
		if (id != null && !id.equals("")) {
			spRecentlyPlayVideo(context, pic, name, id, desctext);
		}
	}

	// 读取最近播放故事
	public Object[] rdRecentlyPlayStory(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_play_story", 0);
		String pic1 = sp.getString("story_pic1", "");
		String name1 = sp.getString("story_name1", "");
		String id1 = sp.getString("story_id1", "");
		String desctext1 = sp.getString("story_desctext1", "");

		String pic2 = sp.getString("story_pic2", "");
		String name2 = sp.getString("story_name2", "");
		String id2 = sp.getString("story_id2", "");
		String desctext2 = sp.getString("story_desctext2", "");
		// Order is slot 1 pic, name, id, desctext, then the same four for slot 2; missing values
		// come back as empty strings.
		return new Object[] { pic1, name1, id1, desctext1, pic2, name2, id2,
				desctext2 };
	}

	// 读取最近播放视频
	public Object[] rdRecentlyPlayVideo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"sp_recently_play_video", 0);
		String pic1 = sp.getString("video_pic1", "");
		String name1 = sp.getString("video_name1", "");
		String id1 = sp.getString("video_id1", "");
		String desctext1 = sp.getString("video_desctext1", "");

		String pic2 = sp.getString("video_pic2", "");
		String name2 = sp.getString("video_name2", "");
		String id2 = sp.getString("video_id2", "");
		String desctext2 = sp.getString("video_desctext2", "");
		// Same eight-element layout as rdRecentlyPlayStory.
		return new Object[] { pic1, name1, id1, desctext1, pic2, name2, id2,
				desctext2 };
	}

	// 清除缓存推送系统消息
	public void clearPushData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_push_data", 0);
		Editor editor = sp.edit();
		// Blanks every field spPushData can write, so getPushData afterwards returns an empty
		// list; the keys stay in the file holding empty strings.
		editor.putString("type", "");
		editor.putString("tid", "");
		editor.putString("bookId", "");
		editor.putString("title", "");
		editor.putString("desctext", "");
		editor.putString("isEnterWebView", "");
		editor.putString("url", "");
		editor.commit();

	}

}
