/*
 * Hosts a Cocos2d-x game screen: the native game library is loaded once when the class is first
 * used, and each launch is recorded as a GamePlay analytics event. Resume and destroy send
 * broadcasts with the same action but different name extras, and resume also calls
 * MyService.statusMediaPlay.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.util.TalkingDataCount;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VerticalGameActivity extends Cocos2dxActivity {
	private static Context mContext;

	static {
		// Runs once when the class loads, before any instance exists, so GameResourceSetting must
		// already give the library path when this activity is first started.
		System.load(GameResourceSetting.getSoPath());
		Log.d("GAME", "游戏名字："+GameResourceSetting.mGameName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext= this;
		TalkingDataCount.tdExplore(mContext, "GamePlay", GameResourceSetting.mGameName);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// VerticalGameActivity should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Sent after the activity is torn down; onResume sends the same action with a different
		// name extra.
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "打开悬浮框");
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyService.statusMediaPlay();
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "关闭悬浮框");
		sendBroadcast(intent);
	}
}
