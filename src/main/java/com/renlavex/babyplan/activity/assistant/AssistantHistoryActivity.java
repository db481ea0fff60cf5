/*
 * Shows the tasks completed in the current month. onCreate sets the layout and title, then
 * loadTasks fetches the list on a worker thread and posts it to the handler, which fills the list
 * view on the UI thread. Both the title bar back button and the hardware back key reopen
 * AssistantActivity and finish this screen.
 */
package com.renlavex.babyplan.activity.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.AssistantTaskAdapter;
import com.renlavex.babyplan.add.base.Assistant;
import com.renlavex.babyplan.add.base.AssistantTask;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.TopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成任务历史
 */
public class AssistantHistoryActivity extends TopicActivity {

	private Context context;
	private AssistantTaskAdapter adapter;
	private ListView listView;
	private List<AssistantTask> tasks;
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		setTopView();
		tvTitle.setText("当月已完成的任务");	
		listView = (ListView)findViewById(R.id.list_view);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, AssistantActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * 获取当月已完成的任务
	 */
	private void loadTasks(){
		// The fetch runs off the UI thread, and the result array goes back through the handler as
		// message 0, so the list view is only touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Assistant mAssistant = new Assistant();
				Object[] datas = mAssistant.getCurrentMthTask(context);
				handler.sendMessage(handler.obtainMessage(0, datas));
			}
		}).start();
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Object[] datas = (Object[])msg.obj;
				if (datas!=null && datas.length>0) {
					// Slot 0 of the result holds the task list and slot 1 an error message. A null
					// or empty list falls through to the empty adapter, and a toast is shown only
					// when the message is non-empty.
					tasks = (List<AssistantTask>)datas[0];
					String errmsg = (String)datas[1];
					if (tasks!=null && tasks.size()>0) {
						adapter = new AssistantTaskAdapter(context, tasks, true);
						listView.setAdapter(adapter);
					}else{
						if (errmsg!=null && !errmsg.equals("")) {
							new DeviceUtil().showToast(context, errmsg);
						}
						listView.setAdapter(new EmptyListAdapter());
					}
				}else{
					listView.setAdapter(new EmptyListAdapter());
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant_history);
		this.context = this;
		tasks = new ArrayList<AssistantTask>();
		initViews();
		loadTasks();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first key-down event, so holding the key does not
		// start AssistantActivity several times.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(context, AssistantActivity.class));
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
