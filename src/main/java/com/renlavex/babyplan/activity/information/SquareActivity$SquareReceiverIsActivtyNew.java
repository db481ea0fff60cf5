package com.renlavex.babyplan.activity.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Shows the square badge when the "name" extra is "有" and hides it when it is "没有". An intent
 * without that extra throws NullPointerException.
 */
public class SquareActivity$SquareReceiverIsActivtyNew extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("name");
			// badgeView is static and may be null before any square screen has run initViews.
			if(name.equals("有")){
				if(SquareActivity.badgeView != null){
				SquareActivity.badgeView.setVisibility(View.VISIBLE);
				}
			}else if(name.equals("没有")){
				if(SquareActivity.badgeView != null){
				SquareActivity.badgeView.setVisibility(View.GONE);
				}
			}
		}
}
