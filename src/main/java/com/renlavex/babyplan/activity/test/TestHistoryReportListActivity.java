/*
 * Shows the current baby's past assessment reports. onCreate opens a cancelable progress dialog
 * and starts a worker thread. That thread clears the local report table, reinserts the user's
 * reports through TestReport, and loads the rows for the baby id into the shared reports field. It
 * then posts message 0 to the handler, which sets a HistoryReportAdapter over that field and
 * dismisses the dialog. Each row shows the category id as an age in months plus the test date.
 * Tapping a row opens TestPremiumReportsActivity with the row position and type "history".
 */
package com.renlavex.babyplan.activity.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.LogUtil;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressWarnings("deprecation")
public class TestHistoryReportListActivity extends TopicActivity implements View.OnClickListener {

	private Context context;
	protected List<TestReport> reports;
	private ProgressDialog progressDialog;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = TestHistoryReportListActivity.this;
		setContentView(R.layout.activity_test_history_report);

		setTopView();
		listView = (ListView) findViewById(R.id.lv_test_hisrepo_lv);
		tvTitle.setText("往期报告");
		progressDialog = ProgressDialog.show(TestHistoryReportListActivity.this, "获取测评", "正在下载测评报告列表,请稍候......");
		progressDialog.setCancelable(true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				Baby baby = new Baby(context);
				TestReportDaoImpl dto = new TestReportDaoImpl(context);
				// Clearing the table first means it afterwards holds only what
				// insertTestReportByUser writes, with no copies of earlier rows.
				dto.deleteAll();
				new TestReport().insertTestReportByUser(context);
				reports = dto.findByBabyId(baby.getBid() + "");
				// The worker thread writes reports before sending this message, and the main
				// thread reads it only after handling the message.
				handler.sendMessage(handler.obtainMessage(0));
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				HistoryReportAdapter hisRepoAdapter = new HistoryReportAdapter();
				listView.setAdapter(hisRepoAdapter);

				try {
					// The dialog is dismissed only while the activity is not finishing and the
					// dialog is still showing, because the user may have cancelled it or left the
					// screen. The try block catches anything dismiss still throws.
					if(context != null && !((Activity) context).isFinishing() && (progressDialog != null && progressDialog.isShowing())){
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
	class HistoryReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null reports list counts as empty, so the adapter can be set even if the query
			// returned null.
			return reports != null ? reports.size() : 0;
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

            final ReportViewHolder holder;
			if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_test_hisrepo, null, false);
                holder = new ReportViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_hisrepo_age_datetime);
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }

            // 设置数据
            try {
                // The stored date is in seconds, and multiplying by 1000 converts it to
                // milliseconds, e.g. 1500000000 becomes 1500000000000. If parsing fails, setText
                // is skipped and a recycled row keeps its old text.
                holder.dateText.setText(reports.get(position).getCategory_id() + "月龄|测评时间："
                        + DateUtil2.formatDate(Long.parseLong(reports.get(position).getDate()) * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }

			// 点击条目查看报告
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.logDebugMessage("testHisRepoList.get(position):"
							+ reports.get(position));
					// The list position, not a report id, is sent as the "id" extra.
					startActivity(new Intent(context, TestPremiumReportsActivity.class)
                            .putExtra("id", position).putExtra("type", "history"));
				}
			});

			return convertView;
		}
		
	}

    class ReportViewHolder {
        public TextView dateText;
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(context, "reportScoreView");
	}
}
