/*
 * Lists the current baby's illness diaries, reading type-four records on each resume and binding
 * them through SymptomAdapter, which shows date, symptom, temperature and details per row. Tapping
 * a row opens the symptom editor with that record in edit mode.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

/* 生病日记 */
public class DiaryListSymptom extends UmengActivity {

	/**
	 * The field initialiser runs on the activity instance itself, so context is this activity for
	 * the adapter and its click listeners.
	 */
	Context context = this;

	/* Start of Lifecycle */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(context, "diary_open_symptom");
		// Opened read-only just for this query and closed before the list is bound.
		DiaryDao diaryDao = new DiaryDao(context);
		diaryDao.openReadable();
		Baby baby = new Baby(context);
		DiaryRecord[] records = diaryDao.getBabyTypeFourDiaries(Integer.toString(baby.getBid()));
		diaryDao.closeDatabase();
		ListView list = (ListView) findViewById(R.id.diary_list);
		// A new adapter over the freshly read array replaces the old one on every resume, so
		// records are read again after returning from the editor.
		list.setAdapter(new SymptomAdapter(context, records));
	}

	/* End of Lifecycle */

	/* Start of SymptomAdapter */

	class SymptomAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final DiaryRecord[] records;

		public SymptomAdapter(Context context, DiaryRecord[] records) {
			inflater = LayoutInflater.from(context);
			this.records = records;
		}

		@Override
		public int getCount() {
			// A null records array counts as zero rows by catching the NullPointerException.
			int count = 0;
			try {
				count = records.length;
			} catch (NullPointerException e) {
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return records[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder
			final SymptomViewHolder holder;
			// Init
			if (convertView == null) {
				// New rows store their holder as the view tag so recycled rows reuse it instead of
				// looking the views up again.
				convertView = inflater.inflate(R.layout.diary_symptom_item, null, false);
				// Init ViewHolder
				holder = new SymptomViewHolder();
				holder.dateText = (TextView) convertView.findViewById(R.id.diary_symptom_tv_date);
				holder.symptomText = (TextView) convertView.findViewById(R.id.diary_symptom_tv_symptom);
				holder.temperatureText = (TextView) convertView.findViewById(R.id.diary_symptom_tv_temperature);
				holder.detailsText = (TextView) convertView.findViewById(R.id.diary_symptom_tv_details);
				holder.cloudIcon = (ImageView) convertView.findViewById(R.id.diary_symptom_iv_cloud);
				convertView.setTag(holder);
			} else {
				holder = (SymptomViewHolder) convertView.getTag();
			}
			// Set Data
			holder.dateText.setText(records[position].getDiarydate());
			holder.symptomText.setText(records[position].getSymptom());
			holder.temperatureText.setText(records[position].getTemperature());
			holder.detailsText.setText(records[position].getDiarydetails());
			// A record with a non-empty note id shows the cloud icon; the flag check after this
			// runs second, so a flag other than "0" hides it again.
			if (records[position].getNoteId() != null && records[position].getNoteId().length() > 0) {
				holder.cloudIcon.setVisibility(View.VISIBLE);
			}
			// sync status
			if (records[position].getFlag() != null && !records[position].getFlag().equals("0")) {
				holder.cloudIcon.setVisibility(View.INVISIBLE);
			}
			// On Click
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens DiaryEditorSymptom with isEdit true and the tapped record under
					// "data"; the final position ties each listener to its own row.
					Intent intent = new Intent(context, DiaryEditorSymptom.class);
					intent.putExtra("data", records[position]);
					intent.putExtra("isEdit", true);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/* Start of SymptomViewHolder */
		class SymptomViewHolder {
			public TextView dateText, symptomText, temperatureText, detailsText;// 日期、生病症状、测量体温、详细记录
			public ImageView cloudIcon;
		}
		/* End of SymptomViewHolder */
	}
	/* End of SymptomAdapter */
}
