/*
 * Shows a full-screen ad from the Serializable "ad" extra, colouring its panels and text with the
 * ad's colour strings and loading its picture scaled to the root layout's width. Close and receive
 * taps start an AdTask when the user is logged in, sending the ad value plus an extra query
 * string. onPreExecute shows the check button disabled. doInBackground calls Ad.adData.
 * onPostExecute parses the JSON reply and either toasts its error or shows the reward message,
 * hides the receive button and enables the check button. The check button opens the wallet page
 * and closes this one.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.account.GoodsHelper;
import com.renlavex.babyplan.activity.me.MyWalletActivity;
import com.renlavex.babyplan.add.base.Ad;
import com.renlavex.babyplan.imageloader.ScaleListener;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdActivity extends UmengActivity implements View.OnClickListener {
	private final String tag = "LineStyleActivity";
	private Context context;

	private ImageLoader imageLoader;

	private String buttonText;
	private String contentText;
	private String bgColor, buttonBgColor;
	private String messageText;

	private String picUrl;
	private String checkButtonText;
	private String receivedText;
	private ImageView picView;
	private ImageView closeView;
	private TextView titleView;
	private TextView messageView;
	private Button receiveButton;
	private Button checkButton;
	private Ad ad;
	private RelativeLayout receiveLayout;
	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ad);
		initData();
		initViews();
	}

	private void initData() {
		context = this;
		imageLoader = ImageLoader.getInstance();
		// If "ad" is missing, every field stays null, yet initViews still parses the colour
		// strings and reads ad's getters.
		ad = (Ad) getIntent().getExtras().getSerializable("ad");
		if (ad != null) {
			picUrl = ad.getPic_url();
			buttonText = ad.getButton_text();
			contentText = ad.getContent();
			bgColor = ad.getBgcolor();
			buttonBgColor = ad.getButton_bgcolor();
			messageText = ad.getMessage();
		}
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_view);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_tv_view);
		receiveLayout = (RelativeLayout) findViewById(R.id.rl_receive);
		picView = (ImageView) findViewById(R.id.iv_pic);
		closeView = (ImageView) findViewById(R.id.iv_close);
		titleView = (TextView) findViewById(R.id.tv_1);
		messageView = (TextView) findViewById(R.id.tv_2);
		receiveButton = (Button) findViewById(R.id.btn_receive);
		checkButton = (Button) findViewById(R.id.btn_check);
		((GradientDrawable) receiveLayout.getBackground()).setColor(Color.parseColor(buttonBgColor));
		((GradientDrawable) contentLayout.getBackground()).setColor(Color.parseColor(bgColor));
		// The two layout backgrounds above are cast to GradientDrawable, so those layouts need
		// shape drawables as backgrounds, or the cast throws ClassCastException.
		receiveButton.setClickable(true);
		// 设置文字颜色，按钮前景色
		titleView.setTextColor(Color.parseColor(ad.getContent_color()));
		// Color.parseColor accepts forms such as "#RRGGBB" or a colour name and throws
		// IllegalArgumentException for any other string.
		messageView.setTextColor(Color.parseColor(ad.getContent_color()));
		receiveButton.setTextColor(Color.parseColor(ad.getButton_fgcolor()));
		GoodsHelper goodsHelper = new GoodsHelper();
		int width = goodsHelper.measureWidth(rootLayout);
		// The width measured from the root layout is given to ScaleListener, so the picture is
		// sized to fit that width.
		imageLoader.displayImage(picUrl, picView, new ScaleListener(width));
		// checkButtonText is still null here, so the check button has no text until a server reply
		// sets it.
		refreshTexts();
		closeView.setOnClickListener(this);
		receiveButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
	}

	private void refreshTexts() {
		receiveButton.setText(buttonText);
		checkButton.setText(checkButtonText);
		titleView.setText(contentText);
		messageView.setText(messageText);
	}

	public class AdTask extends AsyncTask {
		/**
		 * 
		 * @param params
		 *            params[0]为广告的value params[1]为附加参数
		 */
		protected String requestAd(String... params) {
			Ad add = new Ad();
			// params[0] is the ad value and params[1] is appended to the request, either
			// "&action=close" or "" for a claim.
			return add.adData(context,params[0], params[1]);
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			// A null or empty reply changes nothing on screen, and a reply that is not valid JSON
			// is only printed.
			boolean isEmpty = StringUtil.isEmpty(result);
			try {
				if (!isEmpty) {
					JSONObject obj = new JSONObject(result);
					// Any non-empty "error_code" counts as failure, and the text shown is the
					// reply's "error" field.
					if (!StringUtil.isEmpty(obj.optString("error_code"))) {
						DeviceUtil deviceUtil = new DeviceUtil();
						deviceUtil.showToast(context, obj.optString("error"));
					} else {
						checkButtonText = obj.optString("button_text");
						String string = obj.optString("message");
						BaseCommon baseCommon = new BaseCommon();
						// A numeric message gets a currency suffix, so "5" is shown as "5 元",
						// while "expired" is shown unchanged.
						if(baseCommon.isNumeric(string)){
							messageView.setText(string +" 元");
						}else{
							messageView.setText(string);
						}
						receiveButton.setVisibility(View.GONE);
						checkButton.setEnabled(true);
						checkButton.setText(checkButtonText);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast succeeds because execute receives a String[], and a String[] passed to an
			// Object... parameter becomes params itself.
			return requestAd((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			handleResult((String) o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The check button stays disabled until a successful reply enables it; after an error
			// reply it stays disabled.
			checkButton.setEnabled(false);
			checkButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeView) {
			if (User.isLogin(context)) {
				// The close request is sent only for logged-in users, and the page finishes at
				// once without waiting for its result.
				new AdTask().execute(new String[] {ad.getValue(),"&action=close"});	
			}
			finish();
		} else if (v == receiveButton) {
			// Making the button unclickable right away means one tap sends one claim request.
			receiveButton.setClickable(false);
			if (User.isLogin(context)) {
				messageView.setText(receivedText);
				new AdTask().execute(new String[] {ad.getValue(),""});	
			} else {
				Toast.makeText(context, "请先登录，再领红包", Toast.LENGTH_LONG).show();
				// A logged-out user is sent to the login page with a toast, and the ad page
				// closes.
				BaseCommon.jumpLoginActivity(context);
				finish();
			}

		} else if (v == checkButton) {
			//查看红包
			GoodsHelper.openActivity(context, MyWalletActivity.class);
			// The ad page closes after the wallet page is opened, so going back does not return to
			// it.
			finish();

		}
	}

}
