/*
 * Shows the activity_new_assistant layout, records the screen width in pixels and looks up its
 * name, intimacy text, share button, bar images and avatar views. None of these views receive
 * content or listeners in this class, and onClick does nothing.
 */
package com.renlavex.babyplan.activity.me;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.UmengActivity;

public class NewAssistantActivity extends UmengActivity implements
		View.OnClickListener {
	

	private TextView intimacyText;
	private ImageButton shareButton;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView momAvatar;
	private ImageView babyAvatar;
	private TextView babyName;
	private int screenWidth;

	private void initViews() {

		babyName = (TextView) findViewById(R.id.baby_name);
		intimacyText = (TextView) findViewById(R.id.txt_qinmidu);
		shareButton = (ImageButton) findViewById(R.id.img_share);
		leftImage = (ImageView) findViewById(R.id.image1);
		rightImage = (ImageView) findViewById(R.id.image2);
		momAvatar = (ImageView) findViewById(R.id.avatar_mom);
		babyAvatar = (ImageView) findViewById(R.id.avatar_baby);

	}

	private void getWH() {
		// Reads the default display's metrics; widthPixels is the current width in pixels and
		// follows the orientation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_assistant);
		// getWH and initViews do not depend on each other, but both need the window, so they run
		// after setContentView.
		getWH();
		initViews();
	}

	/**
	 * The listener interface is implemented with an empty body, so taps routed here do nothing.
	 */
	@Override
	public void onClick(View v) {

	}

}
