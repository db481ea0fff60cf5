/*
 * Collects the payee account, name and phone for a cash-out, prefilled from saved details that a
 * background thread fetches on create and the Handler writes into the fields. The amount defaults
 * to 50 and can be changed to 50, 100 or 150 through a single-choice dialog. Confirming checks the
 * three fields in order, sends the request through MyAsync and returns the resulting wallet status
 * to the caller under "walletAccountStatus".
 */
package com.renlavex.babyplan.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.AlipayInfo;
import com.renlavex.babyplan.add.base.WalletAccountStatus;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.TopicActivity;

public class ReceivablesInfoActivity extends TopicActivity implements View.OnClickListener {

	private Context context;

	private EditText et_alipay_account, et_name, et_phone;

	private Button btn_confirm;

	private RelativeLayout rl_money;

	private TextView tv_money;

	private AlipayInfo alipayInfo;

	/**
	 * Cash amount in yuan; initView sets it to 50 and the money dialog replaces it with the chosen
	 * value.
	 */
	private int amount = 0;

	private void initData() {
		context = this;
		alipayInfo = new AlipayInfo();
	}

	/**
	 * Returns true and shows "<field name> + is_empty" as a toast when the value is null or empty,
	 * so the caller can stop at the first missing field.
	 */
	private boolean alipayInfoNull(String message, String type) {
		boolean isNull = true;
		if (message == null || message.equals("")) {
			new DeviceUtil().showToast(context, type + getString(R.string.is_empty));
		} else {
			isNull = false;
		}
		return isNull;
	}

	private void initView() {
		setTopView();
		tvTitle.setText("收款信息");

		et_alipay_account = (EditText) findViewById(R.id.et_alipay_account);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		rl_money = (RelativeLayout) findViewById(R.id.rl_money);
		tv_money = (TextView) findViewById(R.id.tv_money);

		amount = 50;
		tv_money.setText(amount + "元");

		btn_confirm.setOnClickListener(this);
		rl_money.setOnClickListener(this);
	}

	private void getData() {
		String account = et_alipay_account.getText().toString();
		// Checks run in the order account, name, phone, and only the first empty field is
		// reported; the task receives them as name, account, phone.
		if (!alipayInfoNull(account, getString(R.string.alipay_account))) {
			String name = et_name.getText().toString();
			if (!alipayInfoNull(name, getString(R.string.account_name))) {
				String phone = et_phone.getText().toString();
				if (!alipayInfoNull(phone, getString(R.string.user_phone))) {
					new MyAsync().execute(name, account, phone);
				}
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				fillInfo();
				break;
			}
		}
	};

	/**
	 * The background thread replaces alipayInfo with the fetched result, which may be null;
	 * fillInfo checks for that before filling the fields on the main thread.
	 */
	private void getAlipayInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				alipayInfo = new AlipayInfo().recordeAliPayInfo(context);
				handler.sendMessage(handler.obtainMessage(0));
			}
		}).start();
	}

	private void fillInfo() {
		if (alipayInfo != null) {
			et_alipay_account.setText(alipayInfo.getAccount());
			et_name.setText(alipayInfo.getName());
			et_phone.setText(alipayInfo.getPhone());
		}
	}

	private String[] money = { "50", "100", "150" };

	private void MoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog always opens with the first option checked, whatever amount was chosen
		// before; picking one closes it and updates both the label and amount.
		builder.setSingleChoiceItems(money, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv_money.setText(money[which] + "元");
				amount = Integer.valueOf(money[which]);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_confirm) {
			getData();
		} else if (v == rl_money) {
			MoneyDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivable_info);
		initData();
		initView();
		getAlipayInfo();
	}

	private class MyAsync extends AsyncTask<String, Void, Object[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object[] doInBackground(String... params) {
			// amount is read here, when the task runs, and sent as text, so 100 is sent as "100".
			Object[] object = new WalletAccountStatus().walletCash(context, params[0], params[1], params[2], amount+"");
			return object;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			showData(result);
		}

		/**
		 * When a response arrives the page always closes with result code 1 and the status from
		 * obj[0]; if that is null, the error message is shown first and the wallet page ignores
		 * the null status. A null obj leaves the page open.
		 */
		protected void showData(Object[] obj) {
			if (obj != null) {
				WalletAccountStatus walletAccountStatus = (WalletAccountStatus) obj[0];
				if (walletAccountStatus == null) {
					String message = (String) obj[1];
					if (message != null && !message.equals("")) {
						new DeviceUtil().showToast(context, message);
					}
				}
				Intent intent = new Intent();
				intent.putExtra("walletAccountStatus", walletAccountStatus);
				setResult(1, intent);
				finish();
			}
		}
	}
}
