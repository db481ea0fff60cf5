/*
 * Saves and reads single values in private SharedPreferences, one preference file and key per
 * value: four strings and an int version code. Each getter and its setter must use the same file
 * name and key, or reads fall back to the default.
 */
package com.renlavex.gst.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

	public String getStoryBook(Context mContext){
		SharedPreferences spStoryBook = mContext.getSharedPreferences("sp_story_book", Context.MODE_PRIVATE);
		// Returns "" when nothing has been stored; the other string getters do the same.
		return spStoryBook.getString("story_book_result", "");
	}
	public void spStoryBook(Context mContext,String spUtil){
		SharedPreferences sp = mContext.getSharedPreferences("sp_story_book", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("story_book_result", spUtil);
		// commit writes synchronously on the calling thread and returns whether it succeeded; the
		// result is ignored here, as in the other setters.
		editor.commit();
	}
	public String getFoodBook(Context mContext){
		SharedPreferences spFoodBook = mContext.getSharedPreferences("sp_food_book", Context.MODE_PRIVATE);
		return spFoodBook.getString("food_book_result", "");
	}
	public void spFoodBook(Context mContext,String spUtil){
		SharedPreferences sp = mContext.getSharedPreferences("sp_food_book", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("food_book_result", spUtil);
		editor.commit();
	}
	public String getTodayFoodBook(Context mContext){
		SharedPreferences spTodayFoodBook = mContext.getSharedPreferences("sp_today_food_book", Context.MODE_PRIVATE);
		return spTodayFoodBook.getString("today_food_result", "");
	}
	public void spTodayFoodBook(Context mContext,String spUtil){
		SharedPreferences sp = mContext.getSharedPreferences("sp_today_food_book", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("today_food_result", spUtil);
		editor.commit();
	}
	public String getVideoBook(Context mContext){
		SharedPreferences spVideoBook = mContext.getSharedPreferences("sp_video_book", Context.MODE_PRIVATE);
		return spVideoBook.getString("video_book_result", "");
	}
	public void spVideoBook(Context mContext,String spUtil){
		SharedPreferences sp = mContext.getSharedPreferences("sp_video_book", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("video_book_result", spUtil);
		editor.commit();
	}
	public int getVersionCode(Context mContext){
		SharedPreferences VersionCode = mContext.getSharedPreferences("sp_version_code", Context.MODE_PRIVATE);
		// Returns 0 when no version code has been saved.
		return VersionCode.getInt("version_code", 0);
	}
	public void spVersionCode(Context mContext,int spUtil){
		SharedPreferences sp = mContext.getSharedPreferences("sp_version_code", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored with putInt, so it must be read back with getInt; reading the key as a string
		// would throw ClassCastException.
		editor.putInt("version_code", spUtil);
		editor.commit();
	}
	
	 
}
