/*
 * Base map activity that the home screens extend. On create it registers itself with
 * SysApplication, tells the push agent the app started, sets GlobalState.homeCreated and registers
 * a ConnectivityReceiver for connectivity-change broadcasts. onDestroy unregisters that receiver,
 * and pause and resume are forwarded to two analytics agents.
 */
package com.renlavex.babyplan.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mapapi.MapActivity;
import com.renlavex.common.etc.GlobalState;
import com.renlavex.common.util.DataHelper;
import com.renlavex.gst.common.activity.SysApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseHomeActivity extends MapActivity{
	
	DataHelper dataHelper = new DataHelper();
	
	/**
	 * Width in pixels of the default display, read fresh on each call.
	 */
	public int screenWidth(){
		WindowManager wm = getWindowManager();  
		return wm.getDefaultDisplay().getWidth();  
	}
	Context context;

	
	private ConnectivityReceiver	receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        SysApplication.getInstance().addActivity(this);
        PushAgent.getInstance(context).onAppStart();
        
		GlobalState.homeCreated=true;
		 // 网络监听
        receiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver stays registered for the whole activity lifetime and is released only in
        // onDestroy.
        this.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

}
