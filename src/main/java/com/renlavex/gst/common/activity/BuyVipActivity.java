/*
 * Shows the VIP purchase screen. A background thread loads the offer, and the handler then either
 * reports that payment is closed or shows up to two payment options and loads an intro page in the
 * WebView. Pressing buy asks BaseCommon for a payment URL for the selected option and sets a flag.
 * When the activity resumes, it fetches the VIP expiry again and compares it with the expiry
 * captured at startup to decide whether the payment took effect. Both worker-thread methods only
 * post results to the single handler by message code.
 */
package com.renlavex.gst.common.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babycommon.widgets.XButton;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.data.Register;
import com.renlavex.gst.common.entity.AddressInfo;
import com.renlavex.gst.common.entity.BuyVipPaymentTypeVo;
import com.renlavex.gst.common.entity.BuyVipVo;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

public class BuyVipActivity extends Topic2Activity implements View.OnClickListener {

	private Context mContext;

	private RelativeLayout rlMember;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	private TextView tvLeftMonth;
	private TextView tvRightMonth;
	private XButton btnBuy;
	private TextView tvDes;
	private ImageView ivLabel21;
	private ImageView ivLabel22;
	private WebView webView;

	private BuyVipVo vo;
	private List<BuyVipPaymentTypeVo> payment;

	/**
	 * Two-slot result for code activation: slot 0 is read as a Boolean success flag and slot 1 as
	 * the string shown or stored; init creates it with both slots null.
	 */
	private Object[] obj;
	private ProgressDialog vipCodeProgressDialog;

	/**
	 * Position in payment of the selected option, written by showBuyStatus (0 for the left box, 1
	 * for the right) and read when buying.
	 */
	private int index = 0;

	/**
	 * VIP expiry captured by getVipTime(2) when the screen opens; stays empty if the user has no
	 * uid or no user info comes back.
	 */
	private String startTime = "";
	/**
	 * Set just before a payment request so the next onResume knows to check the expiry again.
	 */
	private boolean isPaypalPayment = false;
	private String type = "";
	/**
	 * Entry tag derived from the intent's type in init and sent with the payment request; empty
	 * when type is missing or not one of the listed values.
	 */
	private String entry = "";

	/**
	 * Message codes: 0 offer loaded, 1 offer load failed, 2 expiry at startup, 3 expiry after a
	 * payment attempt, 4 code activation result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				vo = (BuyVipVo) msg.obj;
				// An isOpen of "0" means payment is switched off: only a dialog is shown, so
				// neither the options nor the WebView are set up.
				if (vo.getIsOpen().equals("0")) {
					new AlertDialog.Builder(mContext)
							.setTitle("抱歉")
							.setMessage("支付功能暂时关闭，如有疑问请咨询客服")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} else {
					// Persists the name, phone, address and city from the offer before the options
					// are shown.
					new BaseCommon().saveBuyInfo(mContext,
							vo.getAddressReal_name(), vo.getAddressPhone(),
							vo.getAddressAddress(), vo.getAddressCity());
					payment = vo.getBuyVipPaymentTypeVoList();
					// The two boxes need two entries, so two or more types show the first two with
					// the left one preselected; exactly one hides the whole member area, and a
					// null or empty list leaves its visibility untouched.
					if (payment != null && payment.size() > 0) {
						if (payment.size() >= 2) {
							rlMember.setVisibility(View.VISIBLE);
							showBuyStatus("#ff8486", "#c1c1c1", 0);
							showPayMent(payment.get(0).getName(), payment.get(
									1).getName(), payment.get(0).getPrice(),
									payment.get(1).getPrice());
						} else
							rlMember.setVisibility(View.GONE);
					}
					
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setHorizontalScrollBarEnabled(true);// 滚动条
					
					 webView.getSettings().setDomStorageEnabled(true);
					 // Allows 1024*1024*8 = 8,388,608 bytes (8 MB) of application cache, stored
					 // under the app's cache directory.
					 webView.getSettings().setAppCacheMaxSize(1024*1024*8);
					 String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
					 webView.getSettings().setAppCachePath(appCachePath);
					 webView.getSettings().setAllowFileAccess(true);
					 webView.getSettings().setAppCacheEnabled(true);
						
					 webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					 // LOAD_NO_CACHE makes the page load from the network each time instead of
					 // from the cache.
					 webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					 WebSettings webSettings = webView.getSettings();
					 // A wide viewport with overview mode scales the page to fit the screen width.
					 webSettings.setUseWideViewPort(true);
					 webSettings.setLoadWithOverviewMode(true);
					 webView.loadUrl("https://www.shop.example/product_info/vipshopping/intro.html");
					 
				}
				break;

			case 1:
				Toast.makeText(mContext, "获取数据失败，请重试",
						Toast.LENGTH_LONG).show();
				break;

			case 2:
				String t = (String) msg.obj;
				startTime = t;
				break;

			case 3:
				String t1 = (String) msg.obj;
				if (t1 != null && !t1.equals("")) {
					// Success needs a non-empty startup expiry that differs from the new value t1:
					// startup A and now B reports success and stores B, while t1 equal to A, or an
					// empty startTime, reports failure.
					if (!(startTime != null && !startTime.equals("") && !startTime
							.equals(t1))) {
						new DeviceUtil().showToast(mContext, "支付失败");
					} else {
						new BaseCommon().sharedIsVip(mContext, t1);
						new DeviceUtil().showToast(mContext, "VIP有效日期更新成功");
					}
				} else {
					new DeviceUtil().showToast(mContext, "网络异常，请稍后再试");
				}
				break;
			case 4:
				codeActivation();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_area);
		init();
		setView();
		// Two loads run in parallel: the offer (codes 0 and 1) and the current expiry (code 2),
		// whose value later serves as the baseline for code 3.
		threadGetDate();
		getVipTime(2);
	}

	private void init() {
		mContext = this;
		// Requires the launching Intent to carry extras, since getExtras() returns null otherwise.
		type = getIntent().getExtras().getString("type");
		payment = new ArrayList<BuyVipPaymentTypeVo>();
		obj = new Object[2];
		// Each known type records a BuyVipClick event with a matching label and stores that same
		// label in entry; for example, "video" gives InVideo.
		if(!StringUtil.isEmpty(type)){
			System.out.println("type :"+type);
			if (type.equals("story")) {
				TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InStory");
				entry = "InStory";
			} else if(type.equals("testReport")){
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InReport");
				  entry = "InReport";
			} else if(type.equals("food")){
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InFood");
				  entry = "InFood";
			} else if(type.equals("training")){
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InTrain");
				  entry = "InTrain";
			} else if(type.equals("video")){
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InVideo");
				  entry = "InVideo";
			} else if(type.equals("vipCenter")){
			      TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InVipCenter");
			      entry = "InVipCenter";
			} else if(type.equals("homeVip")){
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InHome");
				  entry = "InHome";
			} else if(type.equals("userInfoVip")){
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InUserCenter");
				  entry = "InUserCenter";
			} else if(type.equals("diary")) {
				  TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InDiary");
				  entry = "InDiary";
			} else if(type.equals("gameVip")) {
			      TalkingDataCount.tdExplore(mContext, "BuyVipClick", "InGame");
			      entry = "InGame";
			}
					
		}

	}

	/**
	 * Copies the eight values into a new AddressInfo and returns it.
	 */
	private AddressInfo initAddress(String id, String picUrl, String title,
			String price, String userName, String tel, String address,
			String city) {
		AddressInfo info = new AddressInfo();
		info.setId(id);
		info.setPicUrl(picUrl);
		info.setTitle(title);
		info.setPrice(price);
		info.setUserName(userName);
		info.setTel(tel);
		info.setAddress(address);
		info.setCity(city);
		return info;
	}

	private void setView() {
		setTopView();
		tvTitle.setText("会员中心");
		btnRight.setText("返现说明");
		btnRight.setVisibility(View.VISIBLE);

		rlMember = (RelativeLayout) findViewById(R.id.member);
		rlLeft = (RelativeLayout) rlMember.findViewById(R.id.rl_left);
		rlRight = (RelativeLayout) rlMember.findViewById(R.id.rl_right);
		tvLeftMonth = (TextView) rlMember.findViewById(R.id.tv_left_time);
		tvRightMonth = (TextView) rlMember.findViewById(R.id.tv_right_time);
		btnBuy = (XButton) rlMember.findViewById(R.id.btn_confirm_payment);
		tvDes = (TextView) rlMember.findViewById(R.id.tv_des);
		ivLabel21 = (ImageView) rlMember.findViewById(R.id.iv_label_2_1);
		ivLabel22 = (ImageView) rlMember.findViewById(R.id.iv_label_2_2);

		webView = (WebView) findViewById(R.id.webview);

		rlLeft.setOnClickListener(this);
		rlRight.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnRight.setOnClickListener(this);

	}

	/**
	 * Each box reads "¥ price / name"; for example, price 30 and name Quarter give "¥ 30 /
	 * Quarter".
	 */
	private void showPayMent(String left, String right, String leftPrice,
			String rightPrice) {
		tvLeftMonth.setText("¥ " + leftPrice + " / " + left);
		tvRightMonth.setText("¥ " + rightPrice + " / " + right);
	}

	/**
	 * 改变购买状态
	 * 
	 * @param left
	 *            左边背景颜色
	 * @param right
	 *            右边背景颜色
	 * @param num
	 *            选中的支付方式序号
	 */
	private void showBuyStatus(String left, String right, int num) {
		// Every call shown gives the selected box #ff8486 and the other #c1c1c1, both parsed by
		// Color.parseColor.
		rlLeft.setBackgroundColor(Color.parseColor(left));
		rlRight.setBackgroundColor(Color.parseColor(right));
		index = num;

		// Reads entries 0 and 1, so it relies on at least two payment types; each label picks a
		// badge drawable via resIdDrawable with the "label_" prefix, and a null or empty label
		// clears the badge with resource 0.
		if(payment != null && payment.size() > 0){
			String labelLeft = payment.get(0).getLabel();
			String labelRight = payment.get(1).getLabel();
			if(labelLeft != null && !labelLeft.equals(""))
				ivLabel21.setBackgroundResource(new BaseCommon().resIdDrawable(mContext, "label_", labelLeft));
			else
				ivLabel21.setBackgroundResource(0);
			
			if(labelRight != null && !labelRight.equals(""))
				ivLabel22.setBackgroundResource(new BaseCommon().resIdDrawable(mContext, "label_", labelRight));
			else
				ivLabel22.setBackgroundResource(0);
		}
	
		
	}

	private void threadGetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				BuyVipVo info = new BuyVipVo();
				info.getDate(mContext);

				// Defaults to code 1 (failure); code 0 is sent only when the list is non-null,
				// isOpen is non-empty and the list has at least one entry.
				int i = 1;
				if (info != null) {
					if (info.getBuyVipPaymentTypeVoList() != null) {
						if (info.getIsOpen() != null
								&& !info.getIsOpen().equals("")) {
							if (info.getBuyVipPaymentTypeVoList().size() > 0)
								i = 0;
						}
					}
				}
				// The info object is attached in both cases, though only code 0 reads it.
				handler.sendMessage(handler.obtainMessage(i, info));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The right title button opens the cash-back explanation page in BuyWebViewActivity.
		if (v == btnRight) {
			startActivity(new Intent(mContext, BuyWebViewActivity.class)
					.putExtra("url",
							"https://www.shop.example/product_info/vipshopping/explain.html")
					.putExtra("title", "返现说明"));
		} else if (v == rlLeft) {
			showBuyStatus("#ff8486", "#c1c1c1", 0);
			tvDes.setText(getString(R.string.buy_des_12));
		} else if (v == rlRight) {
			tvDes.setText(getString(R.string.buy_des_1));
			showBuyStatus("#c1c1c1", "#ff8486", 1);
		} else if (v == btnBuy) {
			// index is checked against the list size before use, and the flag is set before the
			// request so that onResume checks the expiry once the user returns.
			if (payment != null && payment.size() > 0) {
				if (index < payment.size()) {
					isPaypalPayment = true;
					new BaseCommon().getAlipayUrl(mContext, payment.get(index)
							.getId(), entry);
				}

			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled: it closes any code-activation
		// dialog before finishing and returns true to consume the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (vipCodeProgressDialog != null)
				vipCodeProgressDialog.dismiss();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 获取用户有效期
	private void getVipTime(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts nothing when there is no uid or no user info, so the handler never
				// receives that code.
				if (new User(mContext).getUid() != null
						&& !new User(mContext).getUid().equals("")) {
					List<User> list = new Register().getUserInfo(mContext, "",
							"");
					if (list != null && list.size() > 0) {
						// Only the first user's vip_end_at is used, passed through formatDate
						// before being posted.
						String time = list.get(0).getVip_end_at();
						handler.sendMessage(handler.obtainMessage(what,
								new DateUtil2().formatDate(time)));
					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first so the check runs once per payment attempt; code 3 compares
		// the result with startTime.
		if (isPaypalPayment) {
			isPaypalPayment = false;
			getVipTime(3);
		}
	}

	/**
	 * Closes the progress dialog, then reads obj: on success it stores the slot-1 string via spVip
	 * and shows a non-cancelable dialog with the expiry from currentUnixTimestamp; otherwise it
	 * shows slot 1 as the failure message.
	 */
	private void codeActivation() {
		if (vipCodeProgressDialog != null)
			vipCodeProgressDialog.dismiss();
		if (obj != null) {
			boolean isSuccess = (Boolean) obj[0];
			String str = (String) obj[1];
			if (isSuccess) {
				String time = new BaseCommon().currentUnixTimestamp(str);// 获取会员到期时间
				new BaseCommon().spVip(mContext, str);

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("充值成功");
				builder.setMessage("VIP有效期至:" + time);
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("充值失败");
				builder.setMessage(str);
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		} else {
			new DeviceUtil().showToast(mContext, "VIP获取失败");
		}
	}

}
