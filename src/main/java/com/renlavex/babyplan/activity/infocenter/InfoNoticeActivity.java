/*
 * Starts an activity that sets no layout and only keeps itself in the context field.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.content.Context;
import android.os.Bundle;

import com.renlavex.gst.common.activity.UmengActivity;

public class InfoNoticeActivity extends UmengActivity {

	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
	}
	

}
