/*
 * Lists the current baby's visible diaries through DiaryPhotoAdapter, reloading them on every
 * resume. loadDiaries refills one shared list in place, creating the adapter on its first call and
 * afterwards only notifying it, so onCreate must create that list before onResume runs.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.DiaryPhotoAdapter;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;

import java.util.ArrayList;

public class DiaryListPhoto extends UmengActivity {

	Context context;
	ArrayList<DiaryRecord> diaries;
	private DiaryPhotoAdapter adapter;

	public void loadDiaries() {
		ArrayList<DiaryRecord> ds = null;
		// A NullPointerException while reading leaves ds null, shows a short toast and so leaves
		// the list empty.
		try {
			DiaryDao dd = new DiaryDao(context);
			dd.openWritable();
			Baby baby = new Baby(context);
			ds = dd.getVisibleDiaries(Integer.toString(baby.getBid()));
			dd.closeDatabase();
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(context, "获取图文日记失败...", Toast.LENGTH_SHORT).show();
		}
		// The list object is refilled rather than replaced because the adapter holds this same
		// instance.
		diaries.clear();
		// Add first
		if (ds != null) {
			diaries.addAll(ds);
		}
		// Init
		ListView list = (ListView) findViewById(R.id.diary_list);
		if (adapter == null) {
			adapter = new DiaryPhotoAdapter(context, diaries);
			list.setAdapter(adapter);
		} else {
			list.requestLayout();
			adapter.notifyDataSetChanged();
		}
	}

	/* Start of Lifecycle */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list);
		context = this;
		diaries = new ArrayList<DiaryRecord>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDiaries();
	}
	/* End of Lifecycle */
}
