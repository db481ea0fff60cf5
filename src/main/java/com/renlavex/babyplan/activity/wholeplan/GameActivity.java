/*
 * Hosts a cocos2d-x game whose native library path and name come from GameResourceSetting, and
 * logs a play event with the game name. While the game is resumed it broadcasts a request to close
 * a floating window, and when the game is destroyed it broadcasts a request to show the window
 * again.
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

public class GameActivity extends Cocos2dxActivity {
	private static Context mContext;

	static {
		// Runs when the class loads, so GameResourceSetting must be filled before the first
		// GameActivity starts.
		System.load(GameResourceSetting.getSoPath());
		Log.d("GAME", "游戏名字："+GameResourceSetting.mGameName);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		TalkingDataCount.tdExplore(mContext,"GamePlay",GameResourceSetting.mGameName);
	}
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// The arguments are red, green, blue, alpha, depth and stencil bit sizes: an RGB565
		// surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same action as onResume; receivers tell the two cases apart only by the name
		// extra.
		Intent intent = new Intent();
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
