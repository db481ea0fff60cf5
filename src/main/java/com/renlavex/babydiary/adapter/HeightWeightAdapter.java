/*
 * Lists height and weight records, with each row showing a ten-character date and both
 * measurements rounded to at most one decimal place. Tapping a row starts the height/weight editor
 * for a result, passing the record and its position.
 */
package com.renlavex.babydiary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.activity.NewDiaryEditorHWeight;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.entity.MyDiary;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class HeightWeightAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private Context context;
	private List<MyDiary> diaries;

	class ViewHolder {
		// 记录日期
        public TextView noteTimeView;
        // 身高信息
        public TextView heightView;
        // 体重信息
        public TextView weightView;
    }

	public HeightWeightAdapter(Context context, List<MyDiary> diaries) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.diaries = diaries;		
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getView still read the list directly.
		return diaries == null ? 0 : diaries.size();
	}

	@Override
	public Object getItem(int position) {
		return diaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.diary_height_weight_item, null, false);
	        holder = new ViewHolder();
	        
			holder.noteTimeView = (TextView) convertView
					.findViewById(R.id.diary_height_weight_note_time_light);
			holder.heightView = (TextView) convertView
					.findViewById(R.id.diary_height);
			holder.weightView = (TextView) convertView
					.findViewById(R.id.diary_weight);

            convertView.setTag(holder);
		}else{
	        holder = (ViewHolder)convertView.getTag();
	    }
		// Sets a first date text from noteTime; the branches below set the text again in every
		// case.
		if (diaries.get(position).getNoteTime().length() >= 10) {
			holder.noteTimeView.setText(diaries.get(position).getNoteTime()
					.subSequence(0, 10));
		}
		// A non-null timestamp other than "0" takes priority: CommonUtils formats it and the first
		// ten characters are shown.
		if (diaries.get(position).getNote_time_1970() != null && !diaries.get(position).getNote_time_1970().equals("0")){
			holder.noteTimeView.setText(new CommonUtils().formatTimestampMinutes(diaries.get(position).getNote_time_1970()).substring(0, 10));
		}else{
			// Otherwise slashes in noteTime become dashes, and the first ten characters are shown
			// when the string is exactly 10 or at least 16 long. Any other length, such as 13,
			// shows a prompt asking the user to correct the time.
			String note_time = diaries.get(position).getNoteTime().replace("/", "-");
			if (note_time.length()>=16) {
				holder.noteTimeView.setText(note_time.subSequence(0, 10));
			}else if(note_time.length()==10){
				holder.noteTimeView.setText(note_time.subSequence(0, 10));
			}else{
				holder.noteTimeView.setText("时间错误，请修改");
			}
		}
		// The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 3.0 shows as
		// "3" and 7.46 as "7.5". parseDouble throws on a null or non-numeric value.
		DecimalFormat df_height = new DecimalFormat("#.#");
		DecimalFormat df_weight = new DecimalFormat("#.#");
		holder.heightView.setText(df_height.format(Double.parseDouble(diaries.get(position).getheight())));
		holder.weightView.setText(df_weight.format(Double.parseDouble(diaries.get(position).getweight())));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor is started for a result with request code 3000, so the context must
				// be an Activity; the position extra lets the result be matched to this row.
				Intent intent = new Intent(context, NewDiaryEditorHWeight.class);
				intent.putExtra("data", (Serializable) diaries.get(position));
				intent.putExtra("isEdit", true);
				intent.putExtra("position", position);
				((Activity)context).startActivityForResult(intent, 3000);
			}
		});
		return convertView;
	}
}
