/*
 * Two helpers for a selection form: one turns three groups of check boxes into a numbered text
 * summary, and the others store and read back six selected positions in a preferences file kept
 * per baby id. savePositions and loadPositions share the file name and keys, and loadPositions
 * returns the values in the order of savePositions' parameters.
 */
package com.renlavex.babyplan.activity.bbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import java.util.List;

public class SelectionPrefsHelper {

	/**
	 * Numbers checked boxes from 1 within each group, skipping unchecked ones, and adds a group's
	 * heading only if it has a checked box; with nothing checked it returns "". E.g. checked "A"
	 * and "C" in the first group give "\n2.5-4岁\n  1. A\n  2. C\n\n".
	 */
	public String buildAgeSummary(List<CheckBox> cbs25312, List<CheckBox> cbs3123, List<CheckBox> cbs4123) {
		String age25312 = "";
		String age3123 = "";
		String age4123 = "";
		int index = 1;

		for (CheckBox cb : cbs25312) {
			if (cb.isChecked()) {
				age25312 += "  " + index + ". " + cb.getText().toString() + "\n";
				index++;
			}
		}
		index = 1;
		for (CheckBox cb : cbs3123) {
			if (cb.isChecked()) {
				age3123 += "  " + index + ". " + cb.getText().toString() + "\n";
				index++;
			}
		}
		index = 1;
		for (CheckBox cb : cbs4123) {
			if (cb.isChecked()) {
				age4123 += "  " + index + ". " + cb.getText().toString() + "\n";
				index++;
			}
		}

		String summary = "";
		if (age25312 != null && !age25312.equals("")) {
			summary += "\n2.5-4岁" + "\n";
			summary += age25312 + "\n";
		}
		if (age3123 != null && !age3123.equals("")) {
			summary += "\n4-5岁" + "\n";
			summary += age3123 + "\n";
		}
		if (age4123 != null && !age4123.equals("")) {
			summary += "\n5-6岁" + "\n";
			summary += age4123 + "\n";
		}
		return summary;
	}

	public void savePositions(Context context, int babyId, int pos_children, int pos_muru_time, int pos_crawl_time,
			int pos_nurturers, int pos_time_to_spend, int pos_baby_class) {
		// One file per baby id, so each baby keeps its own choices; commit writes the values
		// before returning.
		SharedPreferences sharedPreferences = context.getSharedPreferences("zhuanjiatiwen" + babyId,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("pos_children", pos_children);
		editor.putInt("pos_muru_time", pos_muru_time);
		editor.putInt("pos_crawl_time", pos_crawl_time);
		editor.putInt("pos_nurturers", pos_nurturers);
		editor.putInt("pos_time_to_spend", pos_time_to_spend);
		editor.putInt("pos_baby_class", pos_baby_class);
		editor.commit();
	}

	public int[] loadPositions(Context context, int babyId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("zhuanjiatiwen" + babyId,
				Context.MODE_PRIVATE);
		// Positions never saved read as 0.
		int pos_children = sharedPreferences.getInt("pos_children", 0);
		int pos_muru_time = sharedPreferences.getInt("pos_muru_time", 0);
		int pos_crawl_time = sharedPreferences.getInt("pos_crawl_time", 0);
		int pos_nurturers = sharedPreferences.getInt("pos_nurturers", 0);
		int pos_time_to_spend = sharedPreferences.getInt("pos_time_to_spend", 0);
		int pos_baby_class = sharedPreferences.getInt("pos_baby_class", 0);
		return new int[] { pos_children, pos_muru_time, pos_crawl_time, pos_nurturers, pos_time_to_spend,
				pos_baby_class };
	}
}
