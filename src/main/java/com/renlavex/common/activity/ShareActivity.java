/*
 * CELLS, TYPES and LABELS are parallel arrays: index i links a cell, the shareType sent for it and
 * the label shown in it. They must keep the same length and order.
 */
package com.renlavex.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlavex.babycommon.R;
import com.renlavex.babycommon.wxapi.WXFinishActivity;

/**
 * The share panel that ShareHelper opens: the user picks QQ Zone, Tencent Weibo, a WeChat friend
 * or the WeChat moments, and the share screen (WXFinishActivity) opens for that target with the
 * text, picture and address that came with this screen.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private static final int[] CELLS = { R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4 };
	private static final String[] TYPES = { "qqzone", "qqwb", "qqwx", "qqwxring" };
	private static final int[] LABELS = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_share);
		for (int cell : CELLS) {
			findViewById(cell).setOnClickListener(this);
		}
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.v_bg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < CELLS.length; i++) {
			if (v.getId() == CELLS[i]) {
				// Copying the incoming intent carries its extras on to WXFinishActivity; only the
				// target class and two extras are added.
				Intent intent = new Intent(getIntent());
				intent.setClass(this, WXFinishActivity.class);
				intent.putExtra("shareType", TYPES[i]);
				intent.putExtra("top_title", ((android.widget.TextView) findViewById(LABELS[i])).getText().toString());
				startActivity(intent);
				break;
			}
		}
		// Cancel, the background and a chosen target all close the panel.
		finish();
	}
}
