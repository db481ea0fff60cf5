/*
 * Shows a titled page with one picture taken from the intent extras. A comma-separated string of
 * drawable names is split into picNames, and initViews resolves those names to resource ids and
 * puts the first one on picView.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends TopicActivity {

	private Context context;

	private String title;
	private String picNamesRaw;
	private List<String> picNames;

	private ImageView picView;

	private void initData() {
		context = this;
		picNames = new ArrayList<String>();
		// getExtras() is used without a null check, so the intent must carry extras.
		title = this.getIntent().getExtras().getString("title");
		picNamesRaw = this.getIntent().getExtras().getString("");
		parsePicNames();
	}

	private void parsePicNames() {
		// A null or empty string leaves picNames empty, and initViews then sets only the title.
		if (picNamesRaw == null || picNamesRaw.equals("")) {
			return;
		}
		// Names are stored as split, without trimming, so "a, b" yields "a" and " b".
		String[] picNamesArray = picNamesRaw.split(",");
		if (picNamesArray == null || picNamesArray.length <= 0) {
			return;
		}
		for (int i = 0; i < picNamesArray.length; i++) {
			picNames.add(picNamesArray[i]);
		}
	}

	private void initViews() {
		setTopView();
		tvTitle.setText(title);
		picView = (ImageView) findViewById(R.id.iv_pic_1);
		if (picNames == null || picNames.size() <= 0) {
			return;
		}
		for (int i = 0; i < picNames.size(); i++) {
			int pic_1 = BaseCommon.getDrawableId(context, picNames.get(i),
					".R$drawable");
			// Only the first name reaches picView, and only when its lookup returns a non-zero id.
			if (pic_1 != 0) {
				if (i == 0) {
					picView.setBackgroundResource(pic_1);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		initData();
		initViews();
	}
}
