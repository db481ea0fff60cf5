/*
 * Holds the settings a game launch needs in static fields, so they outlive any single activity and
 * must be set before GameActivity is loaded.
 */
package com.renlavex.babyplan.activity.wholeplan;

public class GameResourceSetting {
	/**
	 * These are package-private, so classes in this package can write them directly as well as
	 * through the setters; each stays null until it is set.
	 */
	static String mResourcePath;
	static String mSoPath;
	static String mGameName;
	static String mBabyID;
	public static String getResourcePath(){
		return mResourcePath;
	}
	public static String getSoPath(){
		return mSoPath;
	}
	public static String getGameName(){
		return mGameName;
	}
	
	public static String getBabyID(){
		return mBabyID;
	}
	
	public static void setResourcePath(String resourcePath){
		mResourcePath=resourcePath;
	}
	public static void setSoPath(String soPath){
		mSoPath=soPath;
	}
	public static void setGameName(String gameName){
		mGameName=gameName;
	}
	public static void setBabyID(String babyID){
		mBabyID=babyID;
	}
}
