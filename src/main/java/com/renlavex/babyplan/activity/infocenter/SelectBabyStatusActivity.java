/*
 * Lets the user choose between adding a pregnancy or a born baby, and opens the matching entry
 * screen for a result. onCreate reads the stored babies through BabyDaoImpl and sets
 * hasPregnantBaby. onClick then uses that flag to refuse a second pregnancy entry with a toast.
 * When either entry screen returns result code 1, this chooser closes as well.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.XButton;
import com.renlavex.babyplan.R;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.BabyInfoActivity;
import com.renlavex.gst.common.activity.PregnancyActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.dao.BabyDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class SelectBabyStatusActivity extends TopicActivity implements View.OnClickListener{
	
	// 公用
	private Context context;
	
	private XButton pregnantButton;
	private XButton babyButton;
	
	private TextView hintText;
	private TextView subText;
	
	private BabyDaoImpl babyDao;
	private List<Baby> babies;
	/**
	 * Set in onCreate before the listeners are attached, so onClick always sees the final value.
	 */
	private boolean hasPregnantBaby = false;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both launches in onClick use request code 1, so result code 1 from either entry screen
		// also finishes this chooser.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) 
				finish();
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_state);
		
		context = this;
		hasPregnantBaby = false;
		
		babies = new ArrayList<>();
		babyDao = new BabyDaoImpl(context);
		babies = babyDao.find();
		if (babies != null && babies.size() > 0) {
			for (int i = 0; i < babies.size(); i++) {
				Baby baby = babies.get(i);
				// Only the first three stored babies are checked; a b_sex of "2" at index 3 or
				// later leaves the flag false. The loop stops at the first "2" it finds.
				if (i == 0 || i == 1 || i == 2) {
					String b_sex = baby.getB_sex();
					if (!StringUtil.isEmpty(b_sex)) {
						if (b_sex.equals("2")) {
							hasPregnantBaby = true;
							break;
						}
					}
				}
			}
		}
		
		initViews();
	}
	
	private void initViews() {
		setTopView();
		tvTitle.setText("请选择状态");
		hintText = (TextView) findViewById(R.id.tv_txt1);
		subText = (TextView) findViewById(R.id.tv_txt2);
		// INVISIBLE rather than GONE keeps the second text line's space in the layout.
		subText.setVisibility(View.INVISIBLE);
		hintText.setText("宝宝是否出生~~");
		
		
		pregnantButton = (XButton) findViewById(R.id.btn_pregnant);
		babyButton = (XButton) findViewById(R.id.btn_baby);
		
		pregnantButton.setOnClickListener(this);
		babyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == pregnantButton) {
			// A second pregnancy entry is refused here, based on the scan done in onCreate.
			if (!hasPregnantBaby) {
				startActivityForResult(new Intent(context, PregnancyActivity.class).putExtra("is_first", false), 1);
			} else {
				DeviceUtil toast = new DeviceUtil();
				toast.showToast(context, "只能添加一个预产期宝宝哦");
			}
		} else if (v == babyButton) {
			// Launched for a result like the pregnancy screen, so onActivityResult can close this
			// chooser after a baby is saved.
			startActivityForResult(new Intent(context, BabyInfoActivity.class).putExtra("fromBabyList", true), 1);
			
		}
	}

}
