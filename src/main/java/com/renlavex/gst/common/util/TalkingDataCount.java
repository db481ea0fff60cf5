/*
 * Reports usage events to analytics: the methods that send anything pass the Context, an event id
 * and optionally a label or parameter map to TCAgent.onEvent, except tdBaiChuanBuySuc, which calls
 * MobclickAgent.onEvent.
 */
package com.renlavex.gst.common.util;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataCount {
	/**
	 * 进入食谱模块数量统计
	 */
	public static void tdRecipesClick(Context mContext,String page,String foodBook){
		Map<String, String> mRecipesClick = new HashMap<String, String>();
		mRecipesClick.put("食谱书", foodBook);
		// Sends event "RecipesClick" labelled with the page, with the food book name as the single
		// map entry; a null foodBook is still stored, since HashMap allows null values.
		TCAgent.onEvent(mContext, "RecipesClick", page,mRecipesClick);
		if (foodBook != null && !foodBook.equals("")) {
		}
	}
	/**
	 * 首页所有按钮统计
	 */
	public static void tdHomeClick(Context ctx,String homePageShow,String button){
		Map<String, String> tdHomeClick = new HashMap<String, String>();
		tdHomeClick.put("按钮", button);
		if (button != null && !button.equals("")) {
		}
	}
	
	
	/*
	 * 进入育儿日记模块数量统计
	 */
	public static void tdDiaryClick(Context mContext,String entryDiary){
	}

	/*
	 * 进入论坛模块数量统计
	 */
	public static void tdBbsClick(Context mContext,String in){
	}

	/*
	 * 玩游去模块数量统计
	 */
	public static void tdFiveHomeClick(Context mContext, String fiveHomeClick){
	}
	
	/*
	 * 玩游去目的地详情模块数量统计
	 */
	public static void tdFiveDetailClick(Context mContext, String fiveDetailClick){
	}

	/*
	 * 玩游去扭蛋事件模块数量统计
	 */
	public static void tdFiveEventsLoadClick(Context mContext, String fiveEventsLoadClick){
	}

	/*
	 * 任务模块数量统计
	 */
	public static void tdTaskClick(Context mContext, String taskClick){
	}

	public static void tdTestClick(Context mContext, String testClick){
	}

	public static void tdVideoClick(Context mContext, String videoClick){
	}
	
	/*
	 * 开始故事模块数量统计
	 */
	public static void tdStoryClick(Context mContext,String in) {
		// Sends event "StoryPlay" with the caller's string as its label.
		TCAgent.onEvent(mContext, "StoryPlay", in);
	}
	
	/*
	 * 百川模块数量统计
	 */
	
	public static void tdBaiChuanClick(Context mContext,String baichuan) {
	}
	/*
	 * 百川赚金币数量统计
	 */
	
	public static void tdBaiChuanBuySuc(Context mContext,String baichuanbuysuc){
		// Sends the fixed event id "order_baichuan" through MobclickAgent with only the Context.
		MobclickAgent.onEvent(mContext, "order_baichuan");
	}
	
	
	
	/*
	 * 广告统计
	 */
	public static void adClickCount(Context context,String adName){
		// Sends event "AdClick" with the ad name as its label.
		TCAgent.onEvent(context, "AdClick",adName);
	}
	
	/**
	 * 探索奇迹
	 */
	public static void tdExplore(Context context,String mapKey){
		// Here the caller's key is itself the event id, sent without a label.
		TCAgent.onEvent(context, mapKey);
	}
	/**
	 * 探索奇迹，带标签
	 */
	public static void tdExplore(Context context,String mapKey,String mapValue){
		// Same event id rule, with mapValue added as the label.
		TCAgent.onEvent(context, mapKey,mapValue);
	}
	/**
	 * 游戏下载统计
	 */
	public void gameDownloadCount(Context mContext, String in,String game) {
		// Unlike most methods here this one is not static, so it needs an instance of
		// TalkingDataCount.
		Map<String,String> downloadClick = new HashMap<String,String>();
		downloadClick.put("游戏状态", in);
	}
	/**
	 * 游戏列表每次启玩次数和时间统计
	 */
	public void gamePlayCount(Context mContext, String age, String device) {
		Map<String,String> playKey = new HashMap<String,String>();
		playKey.put("宝宝月龄", age);
		playKey.put("设备", "android");
	}
	
	

}
