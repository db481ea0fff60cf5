/*
 * Shows the baby's ability table and its latest dynamic entry. onCreate fills babyId and empty
 * lists and builds the views. threadValue then starts two worker threads that load the page-1
 * dynamics and the capacity table in parallel; each thread stores its result in a field and posts
 * message 1 or 2 to handler, which builds that part of the UI on the main thread. The two messages
 * can arrive in either order. Message 3 draws the table layout into the Bitmap it carries, saves
 * it, and shares it when a network is present.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.test.TestHelpActivity;
import com.renlavex.babyplan.adapter.AbilityExpandableAdapter;
import com.renlavex.babyplan.models.MyExpandableListView;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.CapacityTable;
import com.renlavex.newapi.base.Dynamic;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 宝宝能力表
public class BabyCapabilityTableActivity extends Topic2Activity implements
		View.OnClickListener {
	private Context mContext;
	private String babyId;
	/**
	 * Written by a worker thread and read on the main thread after message 1. Until then it is the
	 * empty list from onCreate, so the more button shows the no-dynamic toast.
	 */
	private List<Dynamic> listDynamic;
	private List<String> listString;
	private List<CapacityTable> listCapacityTable;
	private Button btnMoreDongTai;
	private LinearLayout llBabyDynamic;
	private MyExpandableListView listView;
	private TextView tvRiqi;
	private RelativeLayout rlBabyCapabilityTable;

	private AbilityExpandableAdapter adapter;

	private void setView() {
		setTopView();
		rlBabyCapabilityTable=(RelativeLayout)findViewById(R.id.rl_baby_capability_table);
		tvRiqi = (TextView) findViewById(R.id.tv_riqi);
		btnMoreDongTai = (Button) findViewById(R.id.btn_more_dongtai);
		llBabyDynamic = (LinearLayout) findViewById(R.id.ll_baby_dynamic);
		listView = (MyExpandableListView) findViewById(R.id.expandableListView);
		listView.setGroupIndicator(null);
		listView.setSelector(R.drawable.se_bdlist);
		tvTitle.setText("宝宝能力表");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("帮助");
		btnMoreDongTai.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}
	

	private void threadValue(){
		// The two loads do not depend on each other, so each gets its own thread and its own
		// message code, which tells the handler which field has just been filled.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				listDynamic = new Dynamic().getBabyDynamic(mContext,babyId, 1);
				handler.sendMessage(handler.obtainMessage(1)); 
			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				listCapacityTable = new CapacityTable().getCapacityTable(
						mContext, babyId);
				handler.sendMessage(handler.obtainMessage(2)); 
			}
		}).start();
		
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				// Only the first dynamic is shown here, as one inflated row per string, and only
				// when it carries a non-empty date; the rest are reached through the more button.
				if (listDynamic != null && listDynamic.size() > 0) {
					listString = listDynamic.get(0).getListString();
					String riqi = listDynamic.get(0).getDate();
					if (riqi != null && !riqi.equals("")) {
						tvRiqi.setText(riqi);
						for (int i = 0; i < listString.size(); i++) {
							View vDynamic = View.inflate(mContext,
									R.layout.view_dynamic, null);
							TextView tvContent = (TextView) vDynamic
									.findViewById(R.id.tv_content);
							tvContent.setText(listString.get(i).toString());
							llBabyDynamic.addView(vDynamic);
						}
					}
				}
				break;
			case 2:
				
				// The adapter is built only from a non-empty table, and group 0 is expanded so the
				// first ability category opens at once.
				if (listCapacityTable != null && listCapacityTable.size() > 0) {
					adapter = new AbilityExpandableAdapter(mContext,
							listCapacityTable);
					listView.setAdapter(adapter);
					listView.expandGroup(0);
				}
				break;
			case 3:
				// msg.obj must be a mutable Bitmap; drawing rlBabyCapabilityTable into it captures
				// the table as laid out on screen before it is saved under the picture directory.
				Bitmap bitmap=(Bitmap)msg.obj;
				Canvas canvas=new Canvas(bitmap);
				rlBabyCapabilityTable.draw(canvas);
				String picPath=new CommonUtils().saveBitmapToDir(new File(StoragePaths.PIC_DIR), bitmap);
				DeviceUtil deviceUtil=new DeviceUtil();
				// The saved picture path is shared only when a connection exists; without one the
				// file stays saved and a toast asks the user to connect.
				if(deviceUtil.isNetworkConnected(mContext))
					ShareHelper.shareThread(mContext, "", "我宝宝的能力表，分享自专业的育儿软件@宝贝全计划 ", picPath, "我宝宝的能力表", "", "");
				else
					deviceUtil.showToast(mContext,"没有网络，请连接网络后再试");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == btnMoreDongTai) {
			// The whole list goes through the intent, so MoreBabyDynamicActivity starts with these
			// entries and loads later pages itself.
			if (listDynamic != null && listDynamic.size() > 0) {
				mContext.startActivity(new Intent(mContext,
						MoreBabyDynamicActivity.class).putExtra("dynamic",
						(Serializable) listDynamic));

			} else {
				new DeviceUtil().showToast(mContext, "暂无动态");
			}
		}else if(v==btnRight){
			// The help screen receives its title, and isShowCeping set to false, through extras.
			startActivity(new Intent(mContext, TestHelpActivity.class)
			.putExtra("title", "帮助").putExtra("isShowCeping", false));
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_capability_table);
		mContext = this;
		babyId = "" + new Baby(mContext).getBid();

		listDynamic = new ArrayList<Dynamic>();
		listString = new ArrayList<String>();
		listCapacityTable = new ArrayList<CapacityTable>();
		setView();
		threadValue();

	}

}
