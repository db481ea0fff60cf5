/*
 * Shows past test reports as rows with the age in months, the test time and a level badge, and
 * opens the report screen when a row is tapped. The tap passes an id counted from the end of the
 * list together with the type "history".
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.test.TestPremiumReportsActivity;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.TestReport;

import java.util.List;

/**
 * 历史报告
 * 
 * 
 */
public class HistoricalReportAdapter extends BaseAdapter {

	private Context context;
	private List<TestReport> reports;
	private LayoutInflater inflater;

	public HistoricalReportAdapter(Context context, List<TestReport> reports) {
		this.context = context;
		this.reports = reports;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoricalReportHolder holder;
		if (convertView == null) {
			holder = new HistoricalReportHolder();
			convertView = inflater.inflate(R.layout.historical_reports, null);
			holder.age = (TextView) convertView.findViewById(R.id.tv_test_age);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_test_time);
			holder.level = (ImageView) convertView.findViewById(R.id.iv_level);

			convertView.setTag(holder);
		} else {
			holder = (HistoricalReportHolder) convertView.getTag();
		}
        String age = reports.get(position).getCategory_id();
        // The stored date is in seconds and is multiplied by 1000 to get milliseconds for
        // formatting, so 60 becomes 60000; a null or non-numeric date makes parseLong throw.
        String time = DateUtil2.formatDate(Long.parseLong(reports.get(position).getDate())*1000);
        // Age and time labels are only written when their text is non-empty.
        if(age !=null && !age.equals("")){
        	holder.age.setText(age+"月龄");
        }
		if(time!=null && !time.equals("")){
			holder.time.setText("测评时间："+time);
		}
		String level = reports.get(position).getLevel();
		// The badge drawable is looked up from the level with the suffix _level; 0 means no match,
		// and the image is then left unchanged.
		int resId = new BaseCommon().resIdDrawable(context, level, "_level");
		System.out.println("resId :"+resId);
		if (resId != 0) {
			holder.level.setImageResource(resId);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id counts from the end, so with 5 reports position 0 sends id 4 and position
				// 4 sends id 0.
				int id = reports.size() - 1 - position;
				context.startActivity(new Intent(context,
						TestPremiumReportsActivity.class).putExtra("id", id)
						.putExtra("type", "history"));
			}
		});

		return convertView;
	}

	class HistoricalReportHolder {
		TextView age;
		TextView time;
		ImageView level;
	}
}
