/*
 * Collects the user's nickname, phone, gender, home district and an optional avatar, saves them,
 * then opens BabyInfoActivity. onCreate builds the area popup and the form, then a background
 * thread loads the province, city and district lists and posts LOAD_CITY_DONE to the handler,
 * which attaches the lists to the three wheels. onChanged keeps the lower wheels, districtArea and
 * the city button in step with the wheel the user moved. Pressing next runs saveUserInfo on a
 * worker thread, which uploads the avatar, sends the update and posts what 0 or 1 back to the
 * handler. onResume reloads homeId and uid from the "USER" preferences each time the screen
 * returns.
 */
package com.renlavex.gst.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.util.UserSession;
import com.renlavex.common.webservice.ImageUploader;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.util.UserPhoto;
import com.renlavex.newapi.base.Area;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.base.User;

import java.io.File;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;

public class UserInfoActivity extends UmengActivity implements View.OnClickListener, OnWheelChangedListener {

	private Context mContext;
	private ImageView ivAvatar;
	private Button btnNext;
	private EditText etUserName;
	private EditText etPhone;
	private Button btnCity;
	private RadioButton rbFather;
	private RadioButton rbMother;
	/**
	 * Read from preferences in onResume and passed to updataUserInfo as the id of the user being
	 * saved.
	 */
	private String uid;

	private Area area = new Area();
	/**
	 * Starts as the "location" preference; the save thread replaces it with the picked district's
	 * id.
	 */
	private String homeId;
	/**
	 * Uses 2 so it cannot clash with the save results, which use what 0 (success) and 1 (error).
	 */
	private static final int LOAD_CITY_DONE = 2;
	private PopupWindow pop_clockdialog;
	private DeviceUtil publicMethod = new DeviceUtil();
	/**
	 * Set while a save is pending so repeated taps on next start only one save; cleared on every
	 * early return and on every handler reply.
	 */
	private boolean isClick = false;

	// 省市区选择器
	private View view;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private Button city_back;
	private Button city_finish;

	// 省市区数据
	private ArrayList<com.renlavex.newapi.base.Area> provinceArray;
	private ArrayList<com.renlavex.newapi.base.Area> cityArray;
	private ArrayList<com.renlavex.newapi.base.Area> districtArray;
	/**
	 * Set only by onChanged, so it stays null until a wheel is moved and the saved home then falls
	 * back to the preference value.
	 */
	private com.renlavex.newapi.base.Area districtArea;
	private ArrayWheelAdapter<String> provinceAdapter;
	private ArrayWheelAdapter<String> cityAdapter;
	private ArrayWheelAdapter<String> districtAdapter;
	
	// 图片选取API
	private ImageLoader2 mImageLoader;
	/**
	 * Local path of the picked or cropped avatar; null or empty means no avatar is uploaded.
	 */
	private String tmpPhotoFilePath = null;
	/**
	 * Target file handed to the camera, later passed to the crop step.
	 */
	private File mCurrentPhotoFile = null;


	/**
	 * 省市区选择数据初始化
	 * */
	private void initElements() {
		// The area lists are loaded off the UI thread; the adapters are built here but attached to
		// the wheels only in the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				provinceArray = Area.getAreaArrayList(mContext);
				provinceAdapter = new ArrayWheelAdapter<String>(UserInfoActivity.this,
						com.renlavex.newapi.base.Area.getAllAreaName(provinceArray));// 设置省的适配器
				// With no provinces, no message is posted and the wheels stay without adapters.
				if (provinceArray != null && provinceArray.size() > 0) {
					// Preloads the first province's first city and its districts, matching the
					// wheels' starting item 0.
					cityArray = provinceArray.get(0).getChild();
					cityAdapter = new ArrayWheelAdapter<String>(UserInfoActivity.this,
							com.renlavex.newapi.base.Area
									.getAllAreaName(cityArray));// 设置市的适配器
					districtArray = cityArray.get(0).getChild();
					districtAdapter = new ArrayWheelAdapter<String>(UserInfoActivity.this,
							com.renlavex.newapi.base.Area
									.getAllAreaName(districtArray));// 设置区的适配器
					// Resolves the saved homeId so the handler can show its joined name on the
					// city button.
					area = area.findAreaById(mContext, homeId);
					handler.sendMessage(handler.obtainMessage(LOAD_CITY_DONE,
							area));
				}
			}
		}).start();
	}

	/**
	 * 初始化城市选择框
	 * */
	private void initPopupWindow() {
		view = this.getLayoutInflater().inflate(R.layout.wheel_province_city,
				null);
		// The last argument makes the popup focusable so it takes touches and keys while shown.
		pop_clockdialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop_clockdialog.setAnimationStyle(R.style.wheel_anim);
		ColorDrawable dw = new ColorDrawable(0xff444444);
		pop_clockdialog.setBackgroundDrawable(dw);
		pop_clockdialog.update();

		provinceWheel = (WheelView) view.findViewById(R.id.my_wheel_province);
		cityWheel = (WheelView) view.findViewById(R.id.my_wheel_city);
		districtWheel = (WheelView) view.findViewById(R.id.my_wheel_district);
		city_back = (Button) view.findViewById(R.id.city_back);
		city_finish = (Button) view.findViewById(R.id.city_finish);
		// Both buttons only dismiss the popup in onClick; the choice is already applied as the
		// wheels move.
		city_back.setOnClickListener(this);
		city_finish.setOnClickListener(this);
	}

	/**
	 * 保存用户信息
	 * */
	private void saveUserInfo() {
		// Resetting isClick on each early exit lets the user press next again.
		if (!publicMethod.isNetworkConnected(mContext)) {
			publicMethod.showToast(
					mContext,
					"网络不给力，请检查网络是否连接...");
			isClick = false;
			return;
		} else {
			final String userName = etUserName.getText().toString();
			final String userPhone = etPhone.getText().toString();
			if (userName.length() <= 0) {
				publicMethod.showToast(UserInfoActivity.this, "用户昵称不能为空");
				isClick = false;
				return;
			}
			// Gender codes: 1 when father is checked, 2 when mother is checked, 3 when neither is.
			String sex_tmp = "";
			if (rbFather.isChecked()) {
				sex_tmp = "1";
			} else if (rbMother.isChecked()) {
				sex_tmp = "2";
			} else {
				sex_tmp = "3";
			}

			System.out.println("sex :" + sex_tmp);
			System.out.println("tmpPhotoFilePath :" + tmpPhotoFilePath);
			final File uploadHead;
			if (tmpPhotoFilePath == null || tmpPhotoFilePath.length() <= 0) {
				uploadHead = null;
			} else {
				uploadHead = new File(tmpPhotoFilePath);
			}
			final String sex = sex_tmp;
			new Thread(new Runnable() {

				@Override
				public void run() {
					User user = new User();
					// The User object built here is only written to the log; the update below
					// sends the separate values.
					user.setUid(User.getSPUser(mContext).getUid());
					user.setMobile(userPhone);
					user.setGender(sex);
					user.setUsername(userName);
					// A picked district overrides the stored location, so the update sends the
					// district the wheels last showed.
					if (districtArea != null) {
						user.setHome(districtArea.getAreaid());
						homeId = districtArea.getAreaid();
					}

					LogUtil.logDebugMessage("----- onClick ------3");
					LogUtil.logDebugMessage("user:" + user);
					System.out.println("Thread homeId :" + homeId);
					System.out.println("uploadHead :" + uploadHead);
					// The upload result is only logged, so a failed upload does not stop the
					// profile update.
					if (uploadHead != null && publicMethod.isUploadAvailable()) {
						String result = ImageUploader
								.uploadFile(
										User.getUploadUserAvatar(mContext),
										new ArrayList<NameValuePair>(),
										uploadHead, new Cookie(mContext));
						LogUtil.logDebugMessage("uploadFile :" + result);
					}
					LogUtil.logDebugMessage("homeId  :" + homeId);
					String result = User.updataUserInfo(mContext, uid, userName,
							sex, userPhone, homeId);
					System.out.println("result :" + result);
					System.out.println("uid :" + uid);
					// A null result means success: the session is restored and what 0 moves on;
					// any other value is the error text shown as a toast.
					if (result == null) {
						new UserSession().restoreSession(mContext);
						Message statusSucess = handler.obtainMessage();
						statusSucess.what = 0;
						handler.sendMessage(statusSucess);
					} else {
						Message statusError = handler.obtainMessage();
						statusError.what = 1;
						statusError.obj = result;
						handler.sendMessage(statusError);
					}
				}
			}).start();
		}
	}

	/**
	 * 设置头像
	 * */
	private void setHead() {
		String items[] = { "手机相册", "相机拍摄" };
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择头像").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choice 0 opens the photo picker with request code 2 and a 500 by 500 size;
				// choice 1 opens the camera with request code 101.
				switch (which) {
				case 0: {
					startActivityForResult(FileHelper.getPhotoPickIntent(500, 500, 2), 2);
					break;
				}
				case 1: {
					// Without usable storage the camera choice does nothing.
					if (FileHelper.isStorageAvailable(UserInfoActivity.this)) {
						FileHelper.PHOTO_DIR.mkdirs();
						mCurrentPhotoFile = new File(FileHelper.PHOTO_DIR,
								FileHelper.getGeneratedPhotoFileName());
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile
						// rather than into the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mCurrentPhotoFile));
						startActivityForResult(intent, 101);
					}
					break;
				}
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 实现回调方法
	 * */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  Intent intent;
		  // A cancelled result returns at once, leaving the avatar path unchanged.
		  if (resultCode != RESULT_CANCELED) {
		   intent = data;
		  } else {
		   return;
		  }

		  System.out.println("requestCode :" + requestCode);
		  switch (requestCode) {
		  case 4: // 图片库选择头像
		   tmpPhotoFilePath = UserPhoto.doPickedPhoto(intent);
		   break;
		  case 101: // 相机拍照
		   // Starts the crop step; its result comes back through this method in a later call.
		   UserPhoto.doCropPhoto(UserInfoActivity.this, mCurrentPhotoFile);// 进入系统截图
		   break;
		  // Code 5 is BabyInfoActivity returning without cancel, which closes this screen too.
		  case 5: {
		   finish();
		  }
		  }
		  // Any returned intent is read again for a photo path, which also covers request code 2,
		  // as the switch has no case for it.
		  if (intent != null) {
		   tmpPhotoFilePath = UserPhoto.doPickedPhoto(intent);
		  }
		  System.out.println("tmpPhotoFilePath :" + tmpPhotoFilePath);
		  // The preview is refreshed only when a non-empty path was found.
		  if (tmpPhotoFilePath != null && !tmpPhotoFilePath.equals("")) {
		   mImageLoader.displayImage(tmpPhotoFilePath,
		     ivAvatar, mContext);
		  }

		  etUserName.setFocusable(true);
		 }

	@Override
	public void onChanged(WheelView wheel, int position, int item) {
		// A new province resets city and district to their first items, and districtArea and the
		// button text follow the first district of the first city.
		if (wheel == provinceWheel) {
			cityArray = provinceArray.get(item).getChild();
			cityAdapter = new ArrayWheelAdapter<String>(this,
					com.renlavex.newapi.base.Area.getAllAreaName(cityArray));
			cityWheel.setViewAdapter(cityAdapter);
			cityWheel.setCurrentItem(0);
			districtArray = cityArray.get(0).getChild();
			districtAdapter = new ArrayWheelAdapter<String>(this,
					com.renlavex.newapi.base.Area.getAllAreaName(districtArray));
			districtWheel.setViewAdapter(districtAdapter);
			districtWheel.setCurrentItem(0);
			districtArea = districtArray.get(0);
			btnCity.setText(cityArray.get(0).getChild()
					.get(0).getJoinname());
		} else if (wheel == cityWheel) {
			districtArray = cityArray.get(item).getChild();
			districtAdapter = new ArrayWheelAdapter<String>(this,
					com.renlavex.newapi.base.Area.getAllAreaName(districtArray));
			districtWheel.setViewAdapter(districtAdapter);
			districtWheel.setCurrentItem(0);
			districtArea = districtArray.get(0);
			btnCity.setText(districtArray.get(0)
					.getJoinname());
		} else if (wheel == districtWheel) {
			// Only the district wheel selects a specific district.
			districtArea = districtArray.get(item);
			btnCity.setText(districtArray.get(item).getJoinname());
		}
	}

	/**
	 * 设置监听
	 * */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			// The isClick guard drops taps while a save is in flight.
			if (!isClick) {
				isClick = true;
				saveUserInfo();
			}
		} else if (v.getId() == R.id.iv_avatar) {
			setHead();
		} else if (v.getId() == R.id.btn_city) {
			// The city button toggles the popup, showing it at the bottom of the screen.
			if (pop_clockdialog.isShowing()) {
				pop_clockdialog.dismiss();
			} else {
				pop_clockdialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		} else if (v.getId() == R.id.city_back) {
			if (pop_clockdialog != null) {
				pop_clockdialog.dismiss();
			}
		} else if (v.getId() == R.id.city_finish) {
			if (pop_clockdialog != null) {
				pop_clockdialog.dismiss();
			}
		}
	}

	/**
	 * 创建Activity时调用
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		mImageLoader = new ImageLoader2(mContext);
		
		
		// The popup and the form are built before initElements starts, because the handler's
		// LOAD_CITY_DONE case uses the wheels and btnCity.
		initPopupWindow();

		setView();
		initElements();
	}

	/**
	 * 获取控件ID值
	 * */
	private void setView() {
		btnNext = (Button) findViewById(R.id.btn_next);
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		btnCity = (Button) findViewById(R.id.btn_city);
		rbFather = (RadioButton) findViewById(R.id.rb_father);
		rbMother = (RadioButton) findViewById(R.id.rb_mother);

		ivAvatar.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnCity.setOnClickListener(this);
	}

	/**
	 * 监听手机的返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event of a back press is caught with a toast, without calling
		// the superclass; key repeats and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			publicMethod.showToast(mContext, "用户信息需要完善");
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created during construction on the main thread, so each message, including those from the
	 * worker threads, is handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Request code 5 lets onActivityResult close this screen when BabyInfoActivity
				// returns.
				Intent intent = new Intent(mContext, BabyInfoActivity.class);
				startActivityForResult(intent, 5);
				isClick = false;
				break;
			case 1:
				String result = (String) msg.obj;
				Toast.makeText(UserInfoActivity.this, result,
						Toast.LENGTH_LONG).show();
				isClick = false;
				break;

			case LOAD_CITY_DONE:
				provinceWheel.setViewAdapter(provinceAdapter);
				// Listeners are added only after the adapters are set, so onChanged cannot run
				// before the area arrays are loaded.
				provinceWheel.addChangingListener(UserInfoActivity.this);
				cityWheel.setViewAdapter(cityAdapter);
				cityWheel.addChangingListener(UserInfoActivity.this);
				districtWheel.setViewAdapter(districtAdapter);
				districtWheel.addChangingListener(UserInfoActivity.this);
				provinceWheel.setCurrentItem(0);
				Area areaDone = (Area) msg.obj;
				// Null when findAreaById gave no area for homeId; the button text is then left as
				// it is.
				if (areaDone != null) {
					btnCity.setText(areaDone.getJoinname());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = this.getSharedPreferences("USER",
				MODE_PRIVATE);
		// Missing keys give empty strings.
		homeId = pref.getString("location", "");
		uid = pref.getString("STR_UID", "");
		System.out.println("onResume() uid :" + uid);

	}
}
