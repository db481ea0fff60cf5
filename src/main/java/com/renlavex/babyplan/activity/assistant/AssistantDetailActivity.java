/*
 * Shows the tips for one month of age in a list. The month and an optional cached JSON result come
 * from the intent; loadDetail reuses that result or fetches one for the month, and either way
 * posts the string to the handler, which parses it and fills the list on the main thread.
 */
package com.renlavex.babyplan.activity.assistant;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.AssistantDetailAdapter;
import com.renlavex.babyplan.add.base.NewMomAssistant;
import com.renlavex.babyplan.add.base.plist;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.activity.TopicActivity;

import java.util.ArrayList;
import java.util.List;

public class AssistantDetailActivity extends TopicActivity {

	private ListView listView;
	private Context context;
	private List<NewMomAssistant> items;
	private AssistantDetailAdapter detailAdapter;
	private String month = "0";
	private String result;

	private void initViews() {
		setTopView();
		listView = (ListView) findViewById(R.id.list_view);
		tvTitle.setText(month + "月龄贴士");
	}

	private void loadDetail(final String num) {

		// A non-empty cached result is posted without any network call.
		if (result != null && !result.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = plist.getJSONObj(ArticleApi.getMonthAssistantUrl(context) + "&month=" + num);
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}).start();
		}

	}

	private void getIntentValue() {
		// getExtras must be non-null and the month must parse as an integer; it is shifted by one,
		// so "3" becomes "4" for both the title and the request.
		month = getIntent().getExtras().getString("month");
		if (month != null && !month.equals("")) {
			month = (Integer.valueOf(month) + 1) + "";
		}
		result = getIntent().getExtras().getString("result");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant_detail);
		context = this;
		items = new ArrayList<NewMomAssistant>();
		getIntentValue();
		initViews();
		loadDetail(month);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				items = plist.parseMomDataII(result);

				// A null or empty parse leaves the list without an adapter.
				if (items != null && items.size() != 0) {
					detailAdapter = new AssistantDetailAdapter(context, items);
					listView.setAdapter(detailAdapter);
				}
				break;

			default:
				break;
			}
		}

	};

}
