/*
 * Hosts two child activities as tabs, tagged "ONE" for NewstDiaryIndexActivity and "TWO" for
 * NewstHWActivity, with a RadioGroup whose changes go to TabCheckListener. The shared add button
 * acts on whichever tab is current: on "ONE" it shows the writing-mode chooser, and on "TWO" it
 * opens NewDiaryEditorHWeight for a new entry. Images picked through the chooser come back with
 * code 2000 and are forwarded to DiaryMutiSelectPicNewActivity.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.util.DiaryDraft;

public class MyDiaryActivity extends TabActivity implements View.OnClickListener {
	Context context;
	private RadioGroup tabGroup;
	private Button addButton;
	private int screenWidth;
	private int screenHeight;
	private float density;
	TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTabs, because getTabHost looks up the TabHost inside
		// it.
		setContentView(R.layout.my_diary);
		initTabs();
	}

	private void initTabs() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;

		tabHost = getTabHost();
		// onClick and onActivityResult use this field as their Context, so it must be set here
		// before either can run.
		context = this;

		// 图文
		tabHost.addTab(tabHost
				.newTabSpec("ONE")
				.setIndicator("ONE")
				.setContent(new Intent(this, NewstDiaryIndexActivity.class)));

		// 身高体重
		tabHost.addTab(tabHost
				.newTabSpec("TWO")
				.setIndicator("TWO")
				.setContent(new Intent(this, NewstHWActivity.class)));

		tabGroup = (RadioGroup) findViewById(R.id.tabs_all_diary_list);
		addButton = (Button) findViewById(R.id.diary_add);
		addButton.setOnClickListener(this);

		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:
			if (data != null) {
				Intent intent = new Intent(context,DiaryMutiSelectPicNewActivity.class);
				intent.putExtra("pictureListId", data.getStringArrayExtra("imageListId"));
				intent.putExtra("pictureListPath", data.getStringArrayExtra("imageListPath"));
				startActivityForResult(intent, 100);
				return;
			}
			// A 2000 request returns before the resultCode switch.
			return;
        default:
			break;
		}
		switch (resultCode) {
		case 2000:
			if (data != null) {
				// The picked ids and paths are sent again under the keys pictureListId and
				// pictureListPath, with request code 100.
				Intent intent = new Intent(context,DiaryMutiSelectPicNewActivity.class);
				intent.putExtra("pictureListId", data.getStringArrayExtra("imageListId"));
				intent.putExtra("pictureListPath", data.getStringArrayExtra("imageListPath"));
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			// getCurrentTabTag returns the tag given to newTabSpec, so these strings must match
			// "ONE" and "TWO" above; any other tag does nothing.
			if (tabHost.getCurrentTabTag().equals("ONE")) {
				showDialog(1);
			} else if (tabHost.getCurrentTabTag().equals("TWO")) {
				Intent intent = new Intent();
				intent.setClass(context, NewDiaryEditorHWeight.class);
				// A saved draft in the static DiaryDraft.draft is passed as "data" only when one
				// exists.
				if(DiaryDraft.draft != null){
					intent.putExtra("data", DiaryDraft.draft);
				}
				// false marks the editor's entry as a new one rather than an edit.
				intent.putExtra("isEdit", false);
				startActivity(intent);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.diary_icon);
			builder.setTitle("请选择写的方式");
			// Here the choice is handled by TabDialogListener; ids other than 1 return null.
			builder.setItems(R.array.diary_select_item, new TabDialogListener(this));
			dialog = builder.create();
			break;
		}
		return dialog;
	}

}
