/*
 * Turns a list of stories into parallel string arrays and hands them, with the starting index, to
 * PlayMP3Activity. Before launching, it calls BaseCommon when the shared MyService player is
 * playing, records an online or offline analytics event and saves the same play style through
 * BaseCommon.
 */
package com.renlavex.fm.media.playback;

import android.content.Context;
import android.content.Intent;

import com.renlavex.fm.news.model.Story;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.util.BaseCommon;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StoryPlayer {
	 /**
	  * Delegates with isonline true, so callers that omit the flag are counted as online playback.
	  */
	 public void play(Context context,List<Story> dataList,int position){
		 play(context, dataList, position, true);
	}
	 public void play(Context context,List<Story> dataList,int position,boolean isonline){
		 	// A null list gives size 0, so every array is empty and the activity still starts;
		 	// position is passed on unchecked.
		 	int size = dataList==null?0:dataList.size();
	        String[] all_mp3 = new String[size];
	        String[] all_pic = new String[size];
	        String[] title = new String[size];
	        String[] time = new String[size];
	        String[] album = new String[size];
	        String[] artid = new String[size];
	        
	        for (int i = 0; i < size; i++) {
	            Story sa = dataList.get(i);
	            // Source order is a non-empty download path, then for VIP users a non-empty HD
	            // path, else the plain media path; a non-VIP story with an empty download path
	            // gets getMediaPath().
	            if (sa.getDownloadPath() != null && sa.getDownloadPath().length() > 0) {
	                all_mp3[i] = sa.getDownloadPath();
	            } else { 
	                if (new BaseCommon().JudgeIsVip(context)) {
	                    if (sa.getMediaHDPath() != null && !sa.getMediaHDPath().equals(""))
	                        all_mp3[i] = sa.getMediaHDPath();
	                    else
	                        all_mp3[i] = sa.getMediaPath();
	                } else
	                    all_mp3[i] = sa.getMediaPath();
	            }
	            all_pic[i] = sa.getPicPath();
	            time[i] = sa.getTime();
	            title[i] = sa.getName();
	            album[i] = sa.getBookname();
	            artid[i] = sa.getStoryid();
	        }
	        Intent intent = new Intent(context, PlayMP3Activity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        intent.putExtra("is_load_story", true);
	        intent.putExtra("artical_id", artid);
	        intent.putExtra("all_mp3", all_mp3);
	        intent.putExtra("all_pic", all_pic);
	        intent.putExtra("title", title);
	        intent.putExtra("time", time);
	        intent.putExtra("album", album);
	        intent.putExtra("mp3_pos", position);
	        intent.putExtra("media_is_play", false);
	        if(MyService.mMediaPlayer!=null&&MyService.mMediaPlayer.isPlaying()){
	        new BaseCommon().getStoplayStatus(context);
	        }
	        String play_style = "online_play";
	        if(!isonline){
	        	play_style = "offline_play";
	        }
	        if (play_style!=null&&play_style.equals("online_play"))
	            MobclickAgent.onEvent(context, "play_story_online");
	        else
	            MobclickAgent.onEvent(context, "play_story_offline");
	        new BaseCommon().sharedStoplayStatus(context,play_style);
	        // NEW_TASK lets the start work from a non-Activity context such as a service.
	        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
