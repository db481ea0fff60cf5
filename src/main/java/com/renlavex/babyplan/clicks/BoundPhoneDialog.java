/*
 * Shows a two-button prompt asking the user to bind a phone number, using the shared
 * define_dialog_2 layout. The left button only closes the prompt. The right one starts
 * BoundPhoneActivity from the given context and then closes the prompt.
 */
package com.renlavex.babyplan.clicks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.BoundPhoneActivity;

public class BoundPhoneDialog {

	public static void showBoundPhoneDialog(Context context){
		
		// A final copy so the anonymous click listener below can reach the context when the button
		// is pressed.
		final Context finalList = context;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView so the custom layout replaces the content the
		// AlertDialog installs on first show. The findViewById lookups that follow search that
		// layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.define_dialog_2);
		
		RelativeLayout rl_left = (RelativeLayout) window.findViewById(R.id.rl_left);
		RelativeLayout rl_right = (RelativeLayout) window.findViewById(R.id.rl_right);
		TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
		TextView tv_left = (TextView) window.findViewById(R.id.tv_left);
		TextView tv_right = (TextView) window.findViewById(R.id.tv_right);
		
		tv_dialog_title.setText(context.getString(R.string.bound_phone));
		// The title view is made visible here, and both texts are filled from string resources so
		// they follow the device language.
		tv_dialog_title.setVisibility(View.VISIBLE);
		tv_dialog_content.setText(context.getString(R.string.bound_phone_content));
		tv_dialog_content.setTextSize(16);
		tv_left.setText(context.getString(R.string.qu_xiao));
		tv_right.setText(context.getString(R.string.bound_phone));
		
		rl_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		rl_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(finalList, BoundPhoneActivity.class);
				finalList.startActivity(intent);
				dialog.dismiss();
			}
		});
	}
}
