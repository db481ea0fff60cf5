/*
 * Shows a product with the buyer's saved name, phone, street address and region, lets the user
 * edit them and pick a region, then moves on to payment. init reads the product from the
 * addressInfo extra and the stored buy info, and setView fills the views from both. onClick checks
 * the input and saves it locally. If nothing changed it calls gotoBuy directly; otherwise it sends
 * the new address on a background thread and waits for the result. That thread posts a boolean to
 * handler, which calls gotoBuy on the main thread only on success. areaID is shared state: it
 * starts as the stored region id and is replaced whenever a region is confirmed in the wheel.
 */
package com.renlavex.gst.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.CityProvinceWheel;
import com.renlavex.babycommon.widgets.CityProvinceWheelListener;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.data.UserAddressHelper;
import com.renlavex.gst.common.entity.AddressInfo;
import com.renlavex.gst.common.util.BaseCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PerfectInfoActivity extends Topic2Activity implements View.OnClickListener {

	private ImageView ivPic;
	private EditText etName;
	private EditText etTel;
	private EditText etAddress;
	private TextView tvCity;// 地区选择框
	private TextView tvGoodsTitle;
	private TextView tvSubmitMonth;
	private TextView tvPremiums;
	private TextView tvPrice;
	private Button btnBuy;

	private Context mContext;
	private AddressInfo addressInfo;
	private ImageLoader mImageLoader;
	private String productId;
	private String entry;
	// 姓名，电话，地址
	private String userName;
	private String tel;
	private String address;
	private String cityId;
	// 地区选择
	private String areaID;
	private CityProvinceWheel cityProvinceWheel;
	private String content;
	private String tip;
	/**
	 * Runs on the main thread. Message 0 carries the Boolean from threadUpdateAddress, so a failed
	 * update shows a toast and leaves the user on this page to try again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				boolean flag = (Boolean) msg.obj;
				if (flag) {
					gotoBuy();
				}else{
					new DeviceUtil().showToast(mContext, "信息完善失败");
				}
				break;
			}
		};
	};
	
	/**
	 * 跳转购买页面
	 */
	private void gotoBuy() {
		// A null or empty product id leaves the activity open and starts no payment step.
		if (productId != null && !productId.equals("")) {
			new BaseCommon().getAlipayUrl(mContext, productId,entry);
			// Finishing after the payment request means pressing back does not return to this
			// form.
			finish();
		}
	}

	private void init() {
		mContext = PerfectInfoActivity.this;
		mImageLoader = ImageLoader.getInstance();
		// The launching intent must carry non-null extras with an addressInfo entry, since the
		// product id used for payment is read from it right away.
		addressInfo = (AddressInfo) getIntent().getExtras().getSerializable(
				"addressInfo");
		productId = addressInfo.getId();
		entry = getIntent().getExtras().getString("entry");
		content = getIntent().getExtras().getString("content");
		tip = getIntent().getExtras().getString("tips");
		// getBuyInfo gives name, phone, address and region id at indexes 0 to 3. These originals
		// are kept so onClick can tell whether the user edited anything.
		String[] userInfos = new BaseCommon().getBuyInfo(mContext);
		userName = userInfos[0];
		tel = userInfos[1];
		address = userInfos[2];
		cityId = userInfos[3];
	}

	private void setView() {
		setTopView();
		tvTitle.setText("购物详情");
		
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		etName = (EditText) findViewById(R.id.et_name);
		etTel = (EditText) findViewById(R.id.et_tel);
		etAddress = (EditText) findViewById(R.id.et_detail_address);
		tvCity = (TextView) findViewById(R.id.tv_city_wheel);
		tvGoodsTitle = (TextView) findViewById(R.id.tv_goods_title);
		tvSubmitMonth = (TextView) findViewById(R.id.tv_submit_month);
		tvPremiums = (TextView) findViewById(R.id.tv_premiums);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		
		if(addressInfo != null){
			String picUrl = addressInfo.getPicUrl();
			if (picUrl != null && !picUrl.equals("")) {
				mImageLoader.displayImage(picUrl, ivPic);
			}
			String title = addressInfo.getTitle();
			title = title == null ? "" : title;
			tvGoodsTitle.setText(title);
			tvSubmitMonth.setText(tip);
			tvPremiums.setText(content);
			String price = addressInfo.getPrice();
			// For example, a price of "99" displays as ¥99, and a null price shows an empty label.
			price = price != null ? "¥" + price : "";
			tvPrice.setText(price);
			etName.setText(userName != null ? userName : "");
			etTel.setText(tel != null ? tel : "");
			etAddress.setText(address != null ? address : "");
			// Seeds the selection with the saved region, so buying without opening the wheel still
			// passes the region check in onClick.
			areaID = cityId;
		}
		
		tvCity.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		// The wheel is built only after tvCity is found, because its finish callback writes into
		// tvCity and onClick toggles the wheel.
		showCityId();
	}

	/**
	 * 显示城市ID（省市区）
	 */
	private void showCityId() {
		cityProvinceWheel = new CityProvinceWheel(
				PerfectInfoActivity.this,
				tvCity, new CityProvinceWheelListener() {

					@Override
					public void onBackButtonOnClick() {
					}

					@Override
					public void onFinishButtonOnClick() {
						// Shows the confirmed area's joined name in the city field. getFare then
						// copies the same area's id into areaID.
						if (cityProvinceWheel != null
								&& cityProvinceWheel.getArea() != null) {
							tvCity.setText(cityProvinceWheel.getArea()
									.getJoinname());
						}
						// Called so that areaID holds the region just picked, which onClick
						// validates and uploads.
						getFare();
					}

					
				});
	
	}
	/**
	 * Stores the picked area id in areaID and maps its leading two digits (integer division by
	 * 10000) to a fare. For example, "820000" gives 82 and a fare of 50, and prefixes 63, 65, 54,
	 * 64 or 15 give 15. With no area picked it returns 0 and leaves areaID unchanged;
	 * Integer.valueOf throws on a non-numeric id.
	 */
	private int getFare() {
		int fare = 0;
		if (cityProvinceWheel != null
				&& cityProvinceWheel.getArea() != null) {
			areaID = cityProvinceWheel.getArea().getAreaid();
			int cid = Integer.valueOf(areaID);
			if (cid / 10000 == 71) {
				fare = 100;
			} else if (cid / 10000 == 82 || cid / 10000 == 81) {
				fare = 50;
			} else if (cid / 10000 == 63 || cid / 10000 == 65 || cid / 10000 == 54
					|| cid / 10000 == 64 || cid / 10000 == 15) {
				fare = 15;
			} else {
				fare = 0;
			}
		}
		return fare;
	}

	/**
	 * 线程更新个人信息地址
	 * 
	 * @param name
	 * @param tel
	 * @param add
	 * @param cid
	 */
	private void threadUpdateAddress(final String name, final String tel,
			final String add, final String cid) {
		// When offline the update is never sent, so handler gets no message and the user stays on
		// the page.
		if (!new DeviceUtil().isNetworkConnected(mContext)) {
			new DeviceUtil().showToast(mContext,
					getString(R.string.network_anomalies));
			return;
		}
		// The token fetch and the address update run off the main thread; their boolean result
		// comes back through handler as message 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = new AccessToken().getAccessToken(mContext);
				boolean flag = new UserAddressHelper().updateUserAddress(name,
						tel, add, cid, token);
				handler.sendMessage(handler.obtainMessage(0, flag));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBuy) {
			// All three text fields and a region id must be non-empty before anything is saved or
			// sent.
			if (etName.getText().toString() != null
					&& !etName.getText().toString().equals("")
					&& etTel.getText().toString() != null
					&& !etTel.getText().toString().equals("")
					&& etAddress.getText().toString() != null
					&& !etAddress.getText().toString().equals("")&&areaID!=null && !areaID.equals("")) {
				// The edited values are stored locally before the server update, so a later visit
				// shows them even if the upload fails.
				new BaseCommon().saveCityId(mContext, areaID);
				// 保存购物信息
				new BaseCommon().saveBuyInfo(mContext, etName.getText()
						.toString(), etTel.getText().toString(), etAddress
						.getText().toString(), areaID);
				// When name, phone, address and region all equal the values loaded in init,
				// payment starts at once. Any difference sends the update first, and payment then
				// waits for handler.
				if (userName.equals(etName.getText().toString())
						&& tel.equals(etTel.getText().toString())
						&& address.equals(etAddress.getText().toString())&& (areaID==null ||areaID.equals("")||cityId.equals(areaID))) {
					gotoBuy();
				} else {
					threadUpdateAddress(etName.getText().toString(), etTel.getText().toString(), 
							etAddress.getText().toString(), areaID);
					cityProvinceWheel.refresh();
				}
			} else {
				new DeviceUtil().showToast(mContext, "请完善信息");
			}
		}else if(v==tvCity){
			// Hides the soft keyboard so it does not cover the wheel. A failure here is only
			// logged, and the wheel still toggles.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tvCity.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each tap on the city field opens the wheel if it is hidden and closes it if it is
			// showing.
			if (cityProvinceWheel == null || !cityProvinceWheel.isShowing()) {
				cityProvinceWheel.show(v);
			} else {
				cityProvinceWheel.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info);
		// init must run before setView, because setView reads the product and buy info that init
		// loads.
		init();
		setView();
	}
}
