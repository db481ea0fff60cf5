/*
 * Splash screen that prepares local data, then decides where the user goes next. onCreate enables
 * push, copies the baby id into the diary database, runs a one-time diary upgrade, fetches a
 * visitor token when no one is logged in, and starts the ad request. getAdData builds the ad URL
 * on the UI thread, fetches and validates it in the background, then either opens AdActivity with
 * the raw response or routes to MainActivity or GuideActivity. onResume posts an app/version
 * statistics report and clears pending notifications.
 */
package com.renlavex.babyplan.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.AdData;
import com.renlavex.babyplan.parser.ResponseParser;
import com.renlavex.common.config.AppVersionInfo;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CarrierInfo;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.StorageUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.http.HttpHelper;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WelcomeActivity extends UmengActivity{
	private Context context;
	private TextView welcomeText;
	private long enterTime;
	
	/** Umeng推送 */
	private PushAgent pushAgent;
	
	/** ad地址 */
	private String adUrl = "";
	
	/** 默认消息码 */
	private final int defaultCode = 0;
	
	private long mainStartTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, so the splash layout is drawn full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.activity_welcome);
		
		//Umeng推送
		pushAgent = PushAgent.getInstance(context);
		pushAgent.onAppStart();
		pushAgent.enable();
		
		welcomeText = (TextView) findViewById(R.id.activity_welcome_text);
		
		syncBabyInfo();//同步日记中的宝宝id
		saveTopicValue();//保存TopicValue的值
		SharedPreferences up = getSharedPreferences("upgrade", 0);
		SharedPreferences.Editor editor = up.edit();
		
		// The "240" flag is only set when a user is logged in, so the diary upgrade is tried again
		// on later launches until someone logs in. The editor is committed further down.
		if (!up.getBoolean("240", false)) {
			if (User.isLogin(context)) {
				upgradeDiaries();// 升级日记状态
				editor.putBoolean("240", true);
			}
		}
		enterTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			public void run() {
				if (!User.isLogin(context)) {
					// Runs on a background thread because it calls the network. A token is only
					// fetched for users who are not logged in.
					new AccessToken().getVisitorAccessTokenData(context);
				}
			}
		}).start();
		editor.commit();
		CacheSp.setRefreshUserInfo(context, true, true);
		getAdData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		String device_token = UmengRegistrar.getRegistrationId(context);
        System.out.println("UmengRegistrar device_token :" + device_token);
        new CommonUtils().saveTestStatus(context, false);
        
		new Thread(new Runnable() {
			@Override
			public void run() {
				String appName;
				String channel;
				String url = new AppConfig().getServerUrl(context);
				url += "controller=Statistics&action=Statistics";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				AppVersionInfo appVersionInfo = new AppVersionInfo(context);
				appName = appVersionInfo.getPackageNames();
				// Builds a string such as "from:<package>_<versionName> device:<device info>",
				// which is posted as the single "channel" form field.
				channel = "from:" + appName + "_" + appVersionInfo.getVersionName() + " device:" + StoragePaths.DEVICE_INFO;
				params.add(new BasicNameValuePair("channel", channel));
				WebService.postForm(url, params);
			}
		}).start();
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears these fixed notification ids each time the splash screen comes to the foreground.
		notificationManager.cancel(1000);
		notificationManager.cancel(10001);
		notificationManager.cancel(10002);
		notificationManager.cancel(10003);
	}
	
	/**
	 * 保存TopicValue的值
	 */
	private void saveTopicValue(){
		new BaseCommon().spSaveTopicValue(context, "推送");
	}
	
	/**
	 * Fills adUrl from package, channel, connection, carrier, OS version, Android id and IMEI
	 * values, with a fixed 750x1334 size. If any lookup or the encoding throws, adUrl falls back
	 * to an empty string.
	 */
	private void buildAdUrl(){
		try {
				//应用包名
				String pkgname = TextUtil.getAppPackageName(context);
				//appname
				String appname = "宝贝全计划";
				appname = StorageUtil.urlEncode(appname);//编码
				//是否联网
				int conn = TextUtil.getConnectionType(context);
				//渠道信息
				String wma = TextUtil.getChannel(context);
				//运营商信息
				int carrier = new CarrierInfo(context).getProvidersType();
				//OS版本
				String osv = TextUtil.getOsVersion(context);
				//设备型号
				String device = TextUtil.getDeviceModel(context);
				device = device.replace(" ", "");
				//DeviceID
				String imei = TextUtil.getImei(context);
				//AndroidID
				String aid = TextUtil.getAndroidId(context);

				String width = "750";
				String height = "1334";

				adUrl = "http://oauth.appserver.example/withoutoauth/ad?"
					+"pkgname="+pkgname
					+"&appname="+appname
					+"&conn="+conn
					+"&wma="+wma
					+"&carrier="+carrier
					+"&os=0"
					+"&osv="+osv
					+"&aid="+aid
					+"&imei="+imei
					+"&width=" + width 
					+ "&height=" + height;

		} catch (Exception e) {
			adUrl = "";
		}
	}
	/**
	 * 宝宝id有效时，同步到日记数据库
	 */
	private void syncBabyInfo(){
		// A bid of zero or less is skipped, so the diary database keeps its old baby id. The
		// database is opened writable and then closed around the single update.
		int bid = new Baby(context).getBid();
		if(bid>0){
			DiaryDao diaryDao = new DiaryDao(context);
			diaryDao.openWritable();
			diaryDao.setBabyId(Integer.toString(new Baby(context).getBid()));
			diaryDao.closeDatabase();
		}
		
	}
	
	/** 升级日记状态，以及里面的日期都变成带"-"的 */
	private void upgradeDiaries() {
		DiaryDao diaryDao = new DiaryDao(context);
		try {
			diaryDao.openWritable();
			List<DiaryRecord> diaryList = diaryDao.getAllDiaryList();
			// A null list returns early, but the finally block still closes the database.
			if (diaryList == null) {
				return;
			}
			for (DiaryRecord record : diaryList) {
				// Rewrites slash-separated diary dates with hyphens, sets every record's public
				// flag to "0", and writes each record back one at a time.
				String date = record.getDiarydate().replace("/", "-");
				record.setDiarydate(date);				
				record.setIsPublic("0");
				diaryDao.updateDiary(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (diaryDao != null) {
				diaryDao.closeDatabase();
			}
		}
	}

	/**
	 * 第1步:请求url,获取adata
	 */
	private void getAdData(){
		new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the UI thread before doInBackground, so adUrl is already
				// built when the background step reads it.
				buildAdUrl();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String result = null;
				if (new DeviceUtil().isNetworkConnected(context) || adUrl.equals("")) {
					try {
						long startTime = System.currentTimeMillis();
						String str = HttpHelper.httpGet(adUrl);
						long endTime = System.currentTimeMillis();
						System.out.println("--------time :--------"+(endTime-startTime));
						AdData adData = new AdData();
						ResponseParser parser = new ResponseParser();
						adData = parser.parseAdUnitData(str);
						// The raw response is kept only when it parses to an ad with a real adId
						// (not null and not the text "null") and at least one ad unit. Any parse
						// or network exception leaves the result null, which sends the user down
						// the non-ad route.
						if (adData!=null
								&&adData.adId!=null
								&&!adData.adId.equals("null")
								&&adData.adUnits!=null
								&&adData.adUnits.length!=0) {
							result = str;
						}
					} catch (Exception e) {
					}
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute((String) result);
				onAdResult((String) result);
			}
			
			/**
			 * 第2步，根据广告结果跳转
			 */
			protected void onAdResult(final String result) {
				if (result!=null&& !result.equals("null")) {
					// After a 100 ms delay, the raw response is passed to AdActivity as the
					// "result" extra and the splash screen closes.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startActivity(new Intent(WelcomeActivity.this, AdActivity.class).putExtra("result", result));
							finish();
						}
					}, 100);
				} else {
					//如果已经登录，进入程序首页
					if (User.isLogin(context)) {
						startMainActivity();
					} else {
						// For a visitor, a missing or empty baby birth date opens GuideActivity.
						// Otherwise the app goes to the home screen.
						String birth = new BaseCommon().getBabyBirth(context);
						if (birth == null || birth.equals("")) {
							startActivity(new Intent(WelcomeActivity.this,GuideActivity.class));
							finish();
						} else {
							startMainActivity();
						}
					}
					// Only set on the non-ad route. The ad route leaves this status unchanged.
					new BaseCommon().setJustEnterStatus(context, true);
				}
			};
		}.execute();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 sets the "upgrade" preference "210" to true and then opens the home
			// screen.
			case defaultCode:
				SharedPreferences upgrade = getSharedPreferences("upgrade", 0);
				SharedPreferences.Editor editor = upgrade.edit();
				editor.putBoolean("210", true);
				editor.commit();
				startMainActivity();
				break;

			default:
				break;
			}
		};
	};
	
	protected void startMainActivity() {
		mainStartTime = System.currentTimeMillis();
		// CLEAR_TOP removes activities above an existing MainActivity. The extras open the "home"
		// tab and set needShowTestGame to false.
		startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("needShowTestGame", false)
				 .putExtra("currentTag", "home"));
		mainStartTime = System.currentTimeMillis();
		finish();
	}
}
