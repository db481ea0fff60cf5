/*
 * Persists small app values in private SharedPreferences files (mode 0), each method opening its
 * file by name and committing its editor synchronously. The "game_data" file holds a game count
 * with a separate presence flag, per-game entries keyed by "game_id_" plus the id (a downloaded
 * flag and "_soname", "_extraname" and "_zipname" strings), and a video path and position.
 * "second_level_json" caches text by id with a time stamp. "INFORMATIONCACHE" and
 * "INFORMATIONCACHEINDEX" keep a two-way id/index map for the home news cache, so old entries can
 * be found and dropped.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePrefs {
	public static int getGameCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		int value = preferences.getInt("game_count", 0);
		return value;
	}

	public static void setGameCount(Context context, int count) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("game_count", count);
		editor.commit();
	}
	
	/**
	 * The flag lives under its own key and setGameCount never sets it, so this reports true only
	 * after a caller has called setHaveGameCount(true); it is false until then.
	 */
	public static boolean hasGameCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		boolean haveval = preferences.getBoolean("have_gamecount", false);
		return haveval;
	}
	
	public static void setHaveGameCount(Context context, boolean flag) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("have_gamecount", flag);
		editor.commit();
	}


	/**
	 * Reads the boolean under "game_id_" plus gameId; an id never marked and one cleared by
	 * clearGameDownloaded both give false.
	 */
	public static boolean isGameDownloaded(Context context, String gameId) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		boolean downloaded = preferences.getBoolean("game_id_" + gameId, false);
		return downloaded;
	}

	public static void setGameDownloaded(Context context, String gameId) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("game_id_" + gameId, true);
		editor.commit();
	}
	
	/**
	 * Writes false instead of removing the key, so the entry stays in the file but reads the same
	 * as an unknown id.
	 */
	public static void clearGameDownloaded(Context context, String gameId) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("game_id_" + gameId, false);
		editor.commit();
	}
	
	public static void setGameSoName(Context context, String gameId, String soName) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("game_id_" + gameId + "_soname", soName);
		editor.commit();
	}
	
	/**
	 * Returns an empty string when no name was stored for the id.
	 */
	public static String getGameSoName(Context context, String gameId) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		return preferences.getString("game_id_" + gameId + "_soname", "");
	}
	
	public static void setGameExtraName(Context context, String gameId, String extraName) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("game_id_" + gameId + "_extraname", extraName);
		editor.commit();
	}
	
	public static void setGameZipName(Context context, String gameId, String zipName) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("game_id_" + gameId + "_zipname", zipName);
		editor.commit();
	}
	
	public static String getGameZipName(Context context, String gameId) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		return preferences.getString("game_id_" + gameId + "_zipname", "");
	}
	
	/**
	 * Key strings such as "vedio_path" must stay spelled as they are, or values saved earlier can
	 * no longer be read back.
	 */
	public static void setVideoPath(Context context, String videoPath) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("vedio_path", videoPath);
		editor.commit();
	}
	
	public static String getVideoPath(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		return preferences.getString("vedio_path", "");
	}
	
	public static void setVideoPosition(Context context, int position) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("vedio_position", position);
		editor.commit();
	}
	
	public static int getVideoPosition(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("game_data", 0);
		return preferences.getInt("vedio_position", 0);
	}
	
	/**
	 * Stores the text under the id, and a time string from DateUtil2 under the id plus "_time", in
	 * one commit so both change together.
	 */
	public static void cacheSecondLevelJson(Context context, String messageText, String id){
		SharedPreferences preferences = context.getSharedPreferences("second_level_json", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(id, messageText);
		editor.putString(id+"_time", DateUtil2.getFormateCreatedDate3());
		editor.commit();
	}
	
	public static String getSecondLevelJson(Context context, String id){
		SharedPreferences preferences = context.getSharedPreferences("second_level_json", 0);
		return preferences.getString(id, "");
	}	
	/** 首页新闻缓存  获得index*/
	public static String getCacheIndex(Context context){
		// Returns the index last passed to cacheInformation, or "0" when nothing has been cached
		// yet.
		SharedPreferences preferences = context.getSharedPreferences("INFORMATIONCACHE", 0);
		return preferences.getString("INDEX", "0");
	}
	/**
	 * Maps id to index in INFORMATIONCACHE and index to id in INFORMATIONCACHEINDEX, and stores
	 * the index under "INDEX" as the latest one; both files are committed before any trimming
	 * starts.
	 */
	public static void cacheInformation(Context context,String id,String index){
		SharedPreferences preferencesInformation = context.getSharedPreferences("INFORMATIONCACHE", 0);
		SharedPreferences preferencesInformationIndex = context.getSharedPreferences("INFORMATIONCACHEINDEX", 0);
		SharedPreferences.Editor editor1 = preferencesInformation.edit();
		SharedPreferences.Editor editor2 = preferencesInformationIndex.edit();

		
		////根据id获得index
		editor1.putString(id, index);
		////根据index获得id,用来删除
		editor1.putString("INDEX", index);
		editor2.putString(index, id);
		editor1.commit();
		editor2.commit();
		//超过100时，删除index-5对应的缓存
		int maxInt = (Integer.valueOf(index)) - 100;
		// index must be a decimal integer string, or Integer.valueOf throws after the new entry is
		// already committed. Trimming only starts above 100: for index "103" the difference is 3,
		// so the entry at index 98 is looked up and, if an id is stored there, removed from both
		// files; index "100" gives 0 and nothing is removed.
		if(maxInt > 0){
			maxInt = (Integer.valueOf(index)) - 5;
			String deleteIndex = String.valueOf(maxInt);
			String deleteId = preferencesInformationIndex.getString(deleteIndex, "");
			if(!deleteId.equals("")){
				editor1 = preferencesInformation.edit();
				editor2 = preferencesInformationIndex.edit();
				editor1.remove(deleteId);
				editor2.remove(deleteIndex);
				editor1.commit();
				editor2.commit();
			}
				
		}
		
	}
	
	
	/** 首页新闻缓存 */
	public static String getInformationCache(Context context,String id){
		SharedPreferences preferences = context.getSharedPreferences("INFORMATIONCACHE", 0);
		return preferences.getString(id, "");
	}
	
}
