/*
 * Shows the test ad layout and closes the screen when its button is tapped; the context field is
 * the only state it keeps.
 */
package com.renlavex.babyplan.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.UmengActivity;

public class TestAdActivity extends UmengActivity {

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_ad);
		context = TestAdActivity.this;

		TextView btn = (TextView) findViewById(R.id.iv_test_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns the user to the activity that launched this screen.
				finish();
			}
		});

	}

}
