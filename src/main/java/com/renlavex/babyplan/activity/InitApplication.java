/*
 * Sets up process-wide services when the app process starts: the Alibaba SDK and its cloud push
 * registration, a crash handler, an analytics agent, image loader caches, storage folders, a
 * bundled area database and Umeng push handlers. onCreate runs these steps in order and stores the
 * application context in a field that the asynchronous SDK callbacks read later. On a notification
 * click, extractPushParams turns the message extras into a positional list for the message's
 * custom type, the click handler saves that data through CacheSp, and then WelcomeActivity is
 * opened. recordOpenDate keeps the open dates in the "USER" preferences and sets a popupReg flag
 * from them.
 */
package com.renlavex.babyplan.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;
import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.renlavex.babyplan.add.base.DelFile;
import com.renlavex.babyplan.crash.CrashHandler;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.StreamUtil;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.dbhelp.AreasDBHelper;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InitApplication extends Application {

	/**
	 * Opens the bundled "area.db" asset in copyAreaDb.
	 */
	CommonUtils assetReader = new CommonUtils();
	/**
	 * This and myWmParams are two separate LayoutParams instances, and each is returned by its own
	 * getter.
	 */
	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();;
	Context appContext;
	WindowManager.LayoutParams myWmParams = new WindowManager.LayoutParams();

	private PushAgent pushAgent; // 友盟推送

	public WindowManager.LayoutParams getMyWmParams() {
		return myWmParams;
	}

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before initAlibabaSdk so that the trade configuration is already in place when the
		// SDK starts.
		TradeConfigs.defaultItemDetailWebViewType = "taobaoH5";

		com.cyvelix.d.b_2.a(this);

		// Must be assigned before initAlibabaSdk, because the SDK's asynchronous success and
		// failure callbacks read appContext.
		appContext = this.getApplicationContext();

		initAlibabaSdk();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this.getApplicationContext());

		TCAgent.init(appContext);
		// Initialize the config for imageloader
		{
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Images are cached on disk, scaled exactly to the target size and decoded as
			// ARGB_8888.
			DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
			// Uses 5 loader threads and a 2 * 1024 * 1024 = 2,097,152 byte usage-frequency-limited
			// memory cache, and caps the disk cache at 100 files.
			imageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(defaultDisplayImageOptions).threadPoolSize(5)
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
					.discCacheFileCount(100).build());
		}

		SharedPreferences spf = appContext.getSharedPreferences("USER", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spf.edit();

		// Creates the storage folders before the open-date check and the database copy run.
		createAppDirs();
		recordOpenDate(spf, ed);
		copyAreaDb();

		pushAgent = PushAgent.getInstance(this);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 **/
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posts the click tracking onto the main thread's looper instead of running it in
				// the callback's own thread.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 自定义消息的点击统计
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
					}
				});
			}
		};
		pushAgent.setMessageHandler(messageHandler);

		/**
		 * 通知点击的自定义行为处理：保存推送数据后启动WelcomeActivity
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				String customType = msg.custom;
				// An empty or missing custom type skips saving, but WelcomeActivity is still
				// launched below.
				if (customType != null && !customType.equals("")) {
					List<String> dataList = extractPushParams(customType, msg.extra.entrySet());
					if (customType.equals("news") || customType.equals("bbs")) {
						if (dataList != null && dataList.size() > 0) {
							String tid = dataList.get(0);
							// Only the first entry is used, as the id, and the title and
							// description slots are stored empty.
							new CacheSp().spPushData(context, customType, tid, "", "");
						}
					} else if (customType.equals("huodong")) {
						String tid = "";
						String title = "";
						String url = "";
						// For "huodong" the message extras are ignored, and every field is saved
						// as an empty string.
						new CacheSp().spPushData(context, customType, tid, title, url);
					} else if (customType.equals("story") || customType.equals("video")) {
						// Only a full three-value list is saved; the values can still be null when
						// a key was absent.
						if (dataList != null && dataList.size() == 3) {
							String bookId = dataList.get(0);
							String title = dataList.get(1);
							String desctext = dataList.get(2);
							new CacheSp().spPushData(context, customType, bookId, title, desctext);
						}
					} else if (customType.equals("huodongDetail")) {
						if (dataList != null && dataList.size() == 3) {
							String url = dataList.get(0);
							String title = dataList.get(1);
							String isEnterWebView = dataList.get(2);
							// The parameter order is changed here: isEnterWebView goes into the id
							// slot and url into the last slot.
							new CacheSp().spPushData(context, customType, isEnterWebView, title, url);
						}
					} else if (customType.equals("duiba")) {
						String url = dataList.get(0);
						new CacheSp().spPushData(context, customType, "", "", url);
					}
				}
				/** 进入到WelcomeActivity */
				Intent intent = new Intent(context, WelcomeActivity.class);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		};
		// 使用自定义的NotificationHandler，来处理通知点击事件
		pushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * Collects the known keys from the extras and returns them at fixed positions for each type:
	 * news/bbs gives [tid]; story/video gives [bookId, title, desctext]; huodongDetail gives [url,
	 * title, isEnterWebView]; duiba gives [url]. A missing key leaves a null at its slot, and any
	 * other type returns an empty list.
	 */
	private List<String> extractPushParams(String customType, Set<Map.Entry<String, String>> entrySet) {
		List<String> list = new ArrayList<String>();
		String tid = null;
		String bookId = null;
		String title = null;
		String desctext = null;
		String url = null;
		String isEnterWebView = null;

		for (Map.Entry<String, String> entry : entrySet) {
			String key = entry.getKey();
			String value = entry.getValue();
			// 有的Key可能用不到
			if (key.equals("tid")) {
				tid = value;
			} else if (key.equals("bookId")) {
				bookId = value;
			} else if (key.equals("title")) {
				title = value;
			} else if (key.equals("desctext")) {
				desctext = value;
			} else if (key.equals("url")) {
				url = value;
			} else if (key.equals("isEnterWebView")) {
				isEnterWebView = value;
			}
		}

		if (customType.equals("news") || customType.equals("bbs")) {
			list.add(tid);
		} else if (customType.equals("story") || customType.equals("video")) {
			list.add(bookId);
			list.add(title);
			list.add(desctext);
		} else if (customType.equals("huodongDetail")) {
			list.add(url);
			list.add(title);
			list.add(isEnterWebView);
		} else if (customType.equals("duiba")) {
			list.add(url);
		}
		return list;
	}

	/**
	 * Copies the bundled area database to the helper's path, but only when no file exists there
	 * yet, so later launches keep the existing copy.
	 */
	private void copyAreaDb() {
		File dbFile = new File(AreasDBHelper.getFullPath(appContext));
		if (!dbFile.exists()) {
			try {
				File parentFile = dbFile.getParentFile();
				// When the parent folder is missing, only the folder is created here; the
				// FileOutputStream below then creates the file itself.
				if (parentFile.exists()) {
					dbFile.createNewFile();
				} else {
					parentFile.mkdirs();
				}
				InputStream openAsset = assetReader.openAsset(appContext, "area.db");
				openAsset.reset();
				FileOutputStream fileOutputStream = new FileOutputStream(dbFile);
				StreamUtil.copyStream(openAsset, fileOutputStream);
				fileOutputStream.close();
				openAsset.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called only from the Alibaba SDK's init success callback; if the push service is
	 * unavailable, it returns without registering.
	 */
	private void registerCloudPush(Context context) {
		// 初始化push推送服务
		CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
		if (pushService == null) {
			return;
		}
		pushService.register(context, new RunnableCallbackAdapter() {

			@Override
			public void onSuccess(Object result) {
				handleRegisterResult((Void)result);
			}

			public void handleRegisterResult(Void result) {
			}

			@Override
			public void onFailed(java.lang.Exception e) {
			}
		});
	}

	private void initAlibabaSdk() {

		// Parsed as 1, which picks the second constant declared in Environment.
		int env = Integer.parseInt("1");
		// 不使用h5登录
		AlibabaSDK.setProperty("login", "useH5Login", "false");
		// 设置初始化环境
		AlibabaSDK.setEnvironment(Environment.values()[env]);
		// Initialization runs asynchronously: a failure shows a short toast with its code and
		// message, and a success registers cloud push.
		AlibabaSDK.asyncInit(InitApplication.this, new InitResultCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(InitApplication.this.appContext, "初始化异常code-" + code + "-message-" + msg,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				// 阿里百川基础组件初始化成功后注册push
				registerCloudPush(appContext);
			}

		});

	}

	// 记录首次/上次打开日期，并决定是否弹出注册提示
	private void recordOpenDate(SharedPreferences spf, SharedPreferences.Editor ed) {
		// On the first launch only firstOpen is stored, and popupReg is left unwritten.
		String firstOpen = spf.getString("firstOpen", null);
		if (firstOpen == null) {
			ed.putString("firstOpen", DateUtil2.getDate()).commit();
		} else {
			String currentDate = DateUtil2.getDate();
			int currentDayOfWeek = DateUtil2.getDayOfWeek(currentDate);
			String lastOpen = spf.getString("lastOpen", "");
			boolean popup = false;
			long betweenCount = 0;
			// Until lastOpen has been saved, the gap is counted from the first open date.
			if (lastOpen.equals("")) {
				betweenCount = DateUtil.daysBetween(firstOpen, currentDate);
			} else {
				betweenCount = DateUtil.daysBetween(lastOpen, currentDate);
			}
			if (betweenCount > 7) {
				popup = true;
			} else {
				int lastOpenDayOfWeek = spf.getInt("lastOpenDayOfWeek", 0);
				// Example: stored day 5 and current day 2 gives 5 > 2, so the popup is set even
				// though no more than 7 days have passed.
				if (lastOpenDayOfWeek > currentDayOfWeek) {
					popup = true;
				}
			}
			// lastOpen and the day of week are refreshed on every launch after the first, so each
			// gap is measured from the previous launch.
			ed.putString("lastOpen", currentDate).commit();
			ed.putInt("lastOpenDayOfWeek", currentDayOfWeek).commit();
			ed.putBoolean("popupReg", popup).commit();
		}
	}

	private void createAppDirs() {
		try {
			// Any existing ".nomedia" entry is deleted and then created again as an empty file,
			// which tells the Android media scanner to skip this folder.
			if (new File(StoragePaths.ROOT_DIR + "/.nomedia").exists()) {
				DelFile.delFolder(StoragePaths.ROOT_DIR + "/.nomedia");
			}
			new File(StoragePaths.ROOT_DIR).mkdirs();
			new File(StoragePaths.ROOT_DIR + "/.nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// These subfolders are created even if the ".nomedia" step above threw an IOException.
		new File(StoragePaths.PIC_DIR).mkdirs();
		new File(StoragePaths.GIF_DIR).mkdirs();
		new File(StoragePaths.ERROR_LOG_DIR).mkdirs();
		new File(StoragePaths.STORY_DIR).mkdirs();
		new File(StoragePaths.GAME_DIR).mkdirs();

	}

}
