/*
 * Shows the check-game screen and fills its age label with the fixed range text for ages two to
 * six. The label is then styled through BaseCommon.wordBold with a size of 25.
 */
package com.renlavex.babyplan.activity.test;

import android.os.Bundle;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.util.BaseCommon;

public class CheckGameActivity extends UmengActivity {

	private TextView tv_age;

	private void setAgeLabel() {
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_age.setText("2-6岁");
		BaseCommon bc = new BaseCommon();
		bc.wordBold(tv_age, 25.0f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_game);
		// This must follow setContentView, because findViewById in setAgeLabel can only find
		// tv_age once the layout is inflated.
		setAgeLabel();
	}
}
