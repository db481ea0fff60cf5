/*
 * Turns a radio check into a tab switch by tag. Any other checked id leaves the current tab as it
 * is.
 */
package com.renlavex.babydiary.activity;

import android.widget.RadioGroup;

import com.renlavex.babydiary.R;

/** The radio buttons that stand for MyDiaryActivity's tabs: "ONE" pictures and text, "TWO" height and weight. */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final MyDiaryActivity activity;

	TabCheckListener(MyDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.tab_diary_image_text_list) {
			activity.tabHost.setCurrentTabByTag("ONE");
		} else if (checkedId == R.id.tab_diary_kg_list) {
			activity.tabHost.setCurrentTabByTag("TWO");
		}
	}
}
