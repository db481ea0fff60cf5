/*
 * Shows and edits the signed-in user's profile: avatar, nickname, a relation choice stored as a
 * gender index, city, bound account, VIP expiry and a delivery address. onCreate binds the views
 * and loads the delivery address on a worker thread. onResume refreshes account, VIP and avatar
 * from the locally stored User, and copies name, gender, location and uid into fields only on its
 * first pass. Pictures come back from the gallery or camera, go through cropping, and end up in
 * pickedPhotoPath, while the nickname returns from ModifyNicknameActivity. Saving runs two worker
 * threads, and all workers report by message code to infoHandler or avatarHandler, so views change
 * on the main thread.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babycommon.widgets.CityPicker;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.BoundPhoneActivity;
import com.renlavex.babyplan.add.base.DeliveryAddress;
import com.renlavex.babyplan.models.CustomerAddress;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.data.Register;
import com.renlavex.gst.common.data.UserInfo;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.UserPhoto;
import com.renlavex.newapi.base.Area;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class InfoUserActivity extends Topic2Activity implements View.OnClickListener {

	private Context context;
	private ImageView avatarView;
	private TextView vipView;
	private TextView relationView;
	private TextView nicknameView;
	private TextView cityView;
	private TextView boundView;
	private TextView accountView;

	private String username;
	private String gender = "";
	private String location;
	private String uid;
	private String babyName = "";
	private String icon;
	/**
	 * Counts completed first-pass loads in onResume; once above zero, later resumes keep what the
	 * user has edited instead of reloading it from the stored User.
	 */
	private int loadCount = 0;
	/**
	 * Set when a save starts and cleared only when the base-info save fails, so repeated taps on
	 * the save button are ignored while a save is running.
	 */
	private boolean saving = false;
	/**
	 * Gender index sent to the server on save; onResume and the relation dialog keep it equal to
	 * gender.
	 */
	private String genderValue = "0";
	CityPicker cityPicker;

	private DisplayImageOptions avatarOptions;
	private ImageLoader imageLoader;
	private CommonUtils fileUploader;
	private DeviceUtil messenger;
	private ProgressDialog progressDialog;
	private String pickedPhotoPath;
	private EditText addressInput;
	private EditText nameInput;
	private EditText phoneInput;
	private CustomerAddress deliveryAddress;
	/**
	 * Message code that getDeliveryAddress posts once an address is loaded; infoHandler then
	 * copies the address fields into the three inputs.
	 */
	private final int loadAddressMessage = 1001;
	private String consignee, mobile, detailAddress;

	protected File photoFile;

	/**
	 * Set by any tap on the city field, even one that only closes the picker. Together with an
	 * empty location, it decides whether the save sends the picked area.
	 */
	private boolean cityChanged = false;

	private void initViews() {
		// 顶部标题栏布局
		setTopView();
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		vipView = (TextView) findViewById(R.id.tv_vip);
		relationView = (TextView) findViewById(R.id.tv_my);
		nicknameView = (TextView) findViewById(R.id.tv_user_name);
		cityView = (TextView) findViewById(R.id.tv_city_value);
		boundView = (TextView) findViewById(R.id.tv_bound);
		accountView = (TextView) findViewById(R.id.tv_account);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		addressInput = (EditText) findViewById(R.id.tv_detail_address);
		
		// The picker writes into cityView, and the save later reads the chosen area through
		// getArea.
		cityPicker = new CityPicker(this, cityView);

		tvTitle.setText("用户信息");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("保存");

		avatarView.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		cityView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		relationView.setOnClickListener(this);
		vipView.setOnClickListener(this);
		boundView.setOnClickListener(this);
		accountView.setOnClickListener(this);

	}

	/**
	 * A non-negative result from BaseCommon.compareDate2 shows the date with a renew label; a
	 * negative result, null or an empty string shows the buy label instead.
	 */
	private void refreshVipStatus(String vipEndDate) {
		if (vipEndDate != null && !vipEndDate.equals("")) {
			int compares = BaseCommon.compareDate2(vipEndDate);
			if (compares >= 0) {
				showVipExpiry(vipEndDate);
			} else {
				showVipExpiry("");
			}
		} else {
			showVipExpiry("");
		}
	}

	/**
	 * A bound phone wins over the email: it is masked through phoneStar and the bind link is
	 * hidden. With only an email the bind link is shown; with neither, the account text is empty
	 * and the link keeps its current visibility.
	 */
	private void refreshAccount() {
		String account = new User(context).getEmail();
		// Also fills the phone field that onClick checks before opening the phone binding screen.
		phone = new User(context).getPhone();
		if (!StringUtil.isEmpty(phone)) {
			account = new BaseCommon().phoneStar(phone);
			boundView.setVisibility(View.GONE);
		} else {
			// 已经绑定邮箱
			if(!StringUtil.isEmpty(account))
				boundView.setVisibility(View.VISIBLE);
			else
				account="";
		}
			
		accountView.setText(account);
	}

	private void showVipExpiry(String vipExpiry) {
		if (!StringUtil.isEmpty(vipExpiry))
			vipView.setText("到期时间: " + vipExpiry + " 续费");
		else
			vipView.setText("VIP 购买");
	}

	/**
	 * Item 0 opens the gallery under request code 2 and item 1 opens the camera under 101;
	 * onActivityResult continues both into cropping.
	 */
	private void showAvatarDialog() {
		final String[] earSettingList = new String[] { "手机相册", "相机拍摄" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择头像").setItems(earSettingList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 相册
				case 0:
					if (FileHelper.checkStorage((Activity) context)) {
						Intent i = FileHelper.getPickImageIntent(500, 500, 2);
						startActivityForResult(i, 2);
					}
					break;
				// 拍照
				case 1:
					if (FileHelper.checkStorage((Activity) context)) {
						FileHelper.PHOTO_DIR.mkdirs();
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// The camera writes to a fixed file under external storage, and case 101
						// in onActivityResult rebuilds the same path, so both must change
						// together.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bodoo", "zhaopian.jpg")));
						startActivityForResult(intent, 101);
					}
					break;
				default:
					break;
				}

			}
		});
		builder.create().show();
	}

	/**
	 * Runs the download off the main thread and hands the saved file path to avatarHandler as
	 * message 0. An IOException is only printed, so the avatar simply stays as it was.
	 */
	private void downloadAvatar(final String icon) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String random = BaseCommon.randomNumber();
					String fileName = fileUploader.getFileNameByDatetime() + ".jpg";
					// Appends a fresh random value as the query on each call, so repeated
					// downloads request differing URLs.
					String icon_ = icon + "?" + random;
					// The file name comes from getFileNameByDatetime with a .jpg suffix and is
					// placed in StoragePaths.PIC_DIR; the returned string is what avatarHandler
					// displays.
					String picUrl = fileUploader.downloadImage(StoragePaths.PIC_DIR + fileName, icon_);
					Message message = new Message();
					message.what = 0;
					message.obj = picUrl;
					avatarHandler.sendMessage(message);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void dismissLoading() {
		// The dialog returned by dismissProgress replaces the field, so the next showLoading
		// starts from that value.
		progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
	}

	private void showLoading(String text) {
		// No dialog is shown while offline or once the activity is finishing.
		if (!messenger.isNetworkConnected(context))
			return;
		if (context != null && !((Activity) context).isFinishing())
			progressDialog = new BaseCommon().showProgress(progressDialog, context, text);
	}
	
	// Vip到期时间
	private void fetchVipEndDate() {
		// Triggered by result code 10. It skips the lookup when uid is empty; getDeliveryAddress
		// fills uid from the stored user during onCreate. Only the first returned user is read,
		// and its formatted end date goes to infoHandler as message 3.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (uid == null || uid.equals(""))
					return;
				Register register = new Register();
				List<User> infoList = register.getUserInfo(context, "", "");
				if (infoList != null && infoList.size() > 0) {
					User user = infoList.get(0);
					String endDate = user.getVip_end_at();
					infoHandler.sendMessage(infoHandler.obtainMessage(3, new DateUtil2().formatDate(endDate)));
				}
			}
		}).start();

	}

	private String[] relationOptions = new String[] { "宝爸", "宝妈", "其他" };

	private void showRelationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog always opens with the first option checked, whatever relation is currently
		// shown.
		builder.setSingleChoiceItems(relationOptions, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				relationView.setText(relationOptions[which]);
				// gender and genderValue both become the newly chosen index as a string, 0 to 2.
				// The server save sends genderValue, while the locally stored user gets gender.
				gender = which + "";
				genderValue = which + "";
			}
		});
		builder.show();
	}

	/**
	 * Lets onResume set the relation text only on its first pass, so a choice made in the dialog
	 * is not overwritten.
	 */
	private int resumeCount = 0;
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		context = this;

		// Rounded corners with a 40 dp radius, converted to pixels for the current screen.
		avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(new ImageUtils().dpToPx(context, 40)))
				.build();

		fileUploader = new CommonUtils();
		messenger = new DeviceUtil();
		imageLoader = ImageLoader.getInstance();
		deliveryAddress = new CustomerAddress();
		initViews();
		
		// Runs after initViews because the loaded address is written into the input fields that
		// initViews binds.
		getDeliveryAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the broadcast in onResume: same action, different name extra.
		Intent i = new Intent();
		i.setAction("babyplan.activity.mainactivty.isnew");
		i.putExtra("name", "打开悬浮框");
		context.sendBroadcast(i);

	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshAccount();
		String vipExpiry = new User(context).getVip_end_at();
		refreshVipStatus(vipExpiry);

		Intent i = new Intent();
		i.setAction("babyplan.activity.mainactivty.isnew");
		i.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(i);

		icon = new User(context).getIcon();
		// Avatar source order: a freshly picked or cropped file first, then a stored icon starting
		// with a slash as a local path; otherwise the icon is downloaded as a URL.
		if (pickedPhotoPath != null && !pickedPhotoPath.equals("")) {
			imageLoader.displayImage("file://" + pickedPhotoPath, avatarView, avatarOptions);
		} else if (icon != null && !icon.equals("")) {
			if (icon.substring(0, 1).equals("/")) {
				imageLoader.displayImage("file://" + icon, avatarView, avatarOptions);
			} else {
				downloadAvatar(icon);
			}
		} else if (User.isLogin(InfoUserActivity.this)) {
			if (icon != null && icon.length() > 0) {
				downloadAvatar(icon);
			}
		}

		// Runs once per activity instance, since loadCount is raised at the end of the block.
		if (loadCount <= 0) {
			username = new User(context).getUsername();
			gender = new User(context).getGender();
			location = new User(context).getLocation();
			uid = new User(context).getUid();

			resumeCount++;

			// A stored 3 maps to index 2, the last of the three options. After this step gender
			// must be a numeric 0 to 2, or the parse or the array lookup throws.
			if (gender.equals("3"))
				gender = "2";
			int selectIndex = Integer.valueOf(gender);
			genderValue = gender;

			if (resumeCount == 1) {
				relationView.setText(relationOptions[selectIndex]);
			}

			// A nickname returned by ModifyNicknameActivity takes precedence over the stored
			// username.
			if (babyName.length() > 0) {
				nicknameView.setText(babyName);
			} else
				nicknameView.setText(username);
			loadCount++;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled picker or camera, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// 相册选择的图片，先裁剪
			case 2:
				if (data != null) {
					Uri u = data.getData();
					if (u != null) {
						String path = u.toString();
						// 来自图库加载文件
						if (path.contains("content://media")) {
							String file = CommonUtils.getFilePathFromUri(context, u);
							if (file == null) {
								return;
							}
							file = file.replace("file://", "");
							UserPhoto.startPhotoCrop(this, Uri.fromFile(new File(file)));
						}
						// 来自其他应用加载
						else {
							String file = path.replace("file://", "");
							UserPhoto.startPhotoCrop(this, Uri.fromFile(new File(file)));
						}
					} else {
						// With no URI, the picked image is read straight from the result intent.
						if (data != null)
							pickedPhotoPath = UserPhoto.doPickedPhoto(data);
					}
				}
				break;

			// 拍照
			case 101:
				// The same path the camera intent was told to write to in showAvatarDialog.
				photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bodoo" + File.separator + "zhaopian.jpg");
				UserPhoto.startPhotoCrop(this, Uri.fromFile(photoFile));
				break;

			// 返回裁剪的图像
			case 3:
				// Requests 3 and 4 carry the cropped image. The returned path is what onResume
				// displays and what the save uploads.
				if (data != null)
					pickedPhotoPath = UserPhoto.doPickedPhoto(data);
				break;

			// 返回裁剪之后的图像数据
			case 4:
				pickedPhotoPath = UserPhoto.doPickedPhoto(data);
				break;
			
			// vip到期时间
			case 10:
				// Coming back with request code 10 triggers a fresh VIP expiry lookup.
				fetchVipEndDate();
				break;

			case 505:
				if (data != null) {
					// The nickname screen returns its text under the babyName extra for both user
					// and baby types.
					babyName = data.getExtras().getString("babyName");
					nicknameView.setText(babyName);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view == avatarView) {
			showAvatarDialog();
		} else if (view == btnRight) {
			// The network check comes first, so a tap while offline never sets saving.
			if (!messenger.isNetworkConnected(context)) {
				messenger.showToast(context, "网络不给力，请检查网络是否连接...");
			} else {

				if (saving)
					return;

				// 未登录，务必登录才可保存
				String phone = new User(context).getPhone();
				if (StringUtil.isEmpty(new User(context).getEmail()) && StringUtil.isEmpty(phone)) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
					return;
				}

				if (nicknameView.getText().toString().length() <= 0) {
					Toast.makeText(this, "用户昵称不能为空", Toast.LENGTH_LONG).show();
					return;
				}

				// The picked file is captured before the worker starts; null here means no avatar
				// upload.
				final File avatarFile = pickedPhotoPath != null && pickedPhotoPath.length() > 0 ? new File(pickedPhotoPath) : null;
				saving = true;
				showLoading("正在保存");
				// 更新用户信息
				new Thread(new Runnable() {
					@Override
					public void run() {
						int pointsOfAvatar = 0;
						int pointsOfBaseInfo = 0;
						String uid = new User(context).getUid();
						String email = new User(context).getEmail();
						String mphone = new User(context).getPhone();
						// This User object is only written to local storage, and only after the
						// server accepts the base info.
						User user = new User();
						user.setUid(uid);
						// 用户性别
						String gender3 = gender;
						user.setGender(gender3);
						// 用户邮箱
						user.setEmail(email);
						user.setPhone(mphone);
						// 用户昵称
						user.setUsername(nicknameView.getText().toString());
						// 地点
						if (cityPicker != null && cityPicker.getArea() != null && (StringUtil.isEmpty(location) || cityChanged)) {
							Area area = cityPicker.getArea();

							user.setHome(area.getAreaid());
							location = area.getAreaid();
						}
						// 头像
						if (pickedPhotoPath != null && pickedPhotoPath.length() > 0) {
							user.setIcon(pickedPhotoPath);
						}
						// 修改头像
						if (avatarFile != null) {

							// The avatar upload reply counts as points only when it is numeric.
							String pointsOfAvatarStr = UserInfo.updataUserAvatarInfo(context, avatarFile);
							if (!StringUtil.isEmpty(pointsOfAvatarStr) && new BaseCommon().isNumeric(pointsOfAvatarStr)) {
								pointsOfAvatar = Integer.valueOf(pointsOfAvatarStr);
							}
						}
						// 修改用户名、性别、地点
						Object[] infoOfBases = UserInfo.updataUserInfo(context, nicknameView.getText().toString(), genderValue, location);
						String infoOfBase=(String) infoOfBases[0];
						// Only the exact success text counts as success; any other reply is passed
						// to message 1 and shown to the user.
						if (!StringUtil.isEmpty(infoOfBase) && infoOfBase.equals("保存成功")) {
							new User(context).spUser(context, user);
                            
							String pointsStr=(String) infoOfBases[1];
							//  修改用户基本信息积分
							if(!StringUtil.isEmpty(pointsStr) && new BaseCommon().isNumeric(pointsStr)) {
								pointsOfBaseInfo = Integer.valueOf(pointsStr);
							}
							// Points are summed: for example, 5 for the avatar plus 10 for the
							// base info gives 15 in message 0.
							pointsOfAvatar += pointsOfBaseInfo;
							infoHandler.sendMessage(infoHandler.obtainMessage(0, pointsOfAvatar));

						} else {
							infoHandler.sendMessage(infoHandler.obtainMessage(1, infoOfBase));
						}

					}
				}).start();

				// The three inputs are read here, on the main thread, before the second worker
				// starts.
				consignee = nameInput.getText().toString().trim();
				mobile = phoneInput.getText().toString().trim();
				detailAddress = addressInput.getText().toString().trim();
				new Thread(new Runnable() {

					@Override
					public void run() {

						// Nothing is sent when all three address fields are empty.
						if ((consignee != null && !consignee.equals("")) || (mobile != null && !mobile.equals("")) || (detailAddress != null && !detailAddress.equals(""))) {

							// An address loaded with a non-empty entity_id is saved under that id;
							// otherwise "0" is passed, as when getDeliveryAddress found nothing.
							String positionOfDelivery;
							// 需要确保deliveryAddress实例化、不为空及其entity_id不为空的情况
							if (deliveryAddress != null && deliveryAddress.entity_id != null && !deliveryAddress.equals("") && !deliveryAddress.entity_id.equals(""))
								positionOfDelivery = new DeliveryAddress().saveDeliveryInfo(uid, detailAddress, mobile, consignee, deliveryAddress.entity_id);
							else
								positionOfDelivery = new DeliveryAddress().saveDeliveryInfo(uid, detailAddress, mobile, consignee, "0");
							// Message 4 treats the reply as earned points.
							infoHandler.sendMessage(infoHandler.obtainMessage(4, positionOfDelivery));
						}

					}
				}).start();

			}
		} else if (view == cityView) {
			cityChanged = true;
			if (cityPicker != null && cityPicker.isShowing())
				cityPicker.hide();
			else
				cityPicker.show(view);
		}
		else if (view == nicknameView) {
			// Opens the nickname editor with the current text and type user; the answer comes back
			// under request code 505.
			startActivityForResult(new Intent(context, ModifyNicknameActivity.class).putExtra("babyName", nicknameView.getText().toString().trim()).putExtra("type", "user"), 505);
		} else if (view == relationView) {
			showRelationDialog();
		} else if (view == vipView) {
			MobclickAgent.onEvent(context, "click_the_buy_button");
			new BaseCommon().gotoBuyVip(context, "userInfoVip");

		} else if (view == accountView || view == boundView) {
			// The phone binding screen opens only when refreshAccount found no bound phone.
			if (StringUtil.isEmpty(phone))
				startActivity(new Intent(context, BoundPhoneActivity.class));
		}

	}

	/**
	 * Created with the no-argument Handler constructor during activity construction, so its
	 * messages run on the main thread. Codes: 0 is save success with total points, 1 is save
	 * failure text, 3 is the VIP end date, 4 is address points and 1001 means the address has
	 * loaded.
	 */
	Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 保存成功
			case 0:
				// On success the bl_user_refresh flag is set, points are shown only when positive,
				// and the screen closes; saving stays true because the activity finishes.
				int points = (Integer) msg.obj;
				dismissLoading();

				CacheSp.setRefreshInfo(context, true, "bl_user_refresh");
				String pointsStr = "";
				if(points!=0&&(points>0)) pointsStr="  "+"获得积分 +"+points;
				messenger.showToast(context, "更新用户信息成功"+pointsStr);
				finish();
				
				break;
			// 保存失败
			case 1:
				String infoOfBase = (String) msg.obj;
				messenger.showToast(context, infoOfBase);
				dismissLoading();
				saving = false;
				break;

			case 3:
				String vipEndDate = (String) msg.obj;
				new BaseCommon().sharedIsVip(context, vipEndDate);
				refreshVipStatus(vipEndDate);
				new DeviceUtil().showToast(context, "刷新成功");
				break;
				
			case 4:
				String points2 = (String) msg.obj;
				// Shows a toast only for a numeric reply other than "0"; an empty reply shows
				// nothing.
				if(!StringUtil.isEmpty(points2)&&!points2.equals("0")&&new BaseCommon().isNumeric(points2))
					messenger.showToast(context, "获得积分 +"+points2);
				break;
			case loadAddressMessage:
				// getDeliveryAddress replaced deliveryAddress before it sent this message.
				nameInput.setText(deliveryAddress.name);
				phoneInput.setText(deliveryAddress.mobile);
				addressInput.setText(deliveryAddress.address);
			default:
				break;
			}
		}
	};
	/**
	 * Shows the downloaded avatar file; a null or empty path leaves the current image.
	 */
	Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String dir = (String) msg.obj;
				if (dir != null && !dir.equals("")) {
					imageLoader.displayImage("file://" + dir, avatarView, avatarOptions);
					avatarView.invalidate();
				}
				break;
			default:
				break;
			}
		}
	};

	private void getDeliveryAddress() {
		// uid is set here, on the main thread, before the worker reads it. A null result also
		// replaces deliveryAddress, so a later save passes "0" as the address id.
		uid = new User(context).getUid();
		new Thread(new Runnable() {

			@Override
			public void run() {
				deliveryAddress = new DeliveryAddress().getDeliveryInfo(uid);
				if (deliveryAddress != null) {

					Message message = infoHandler.obtainMessage();
					message.what = loadAddressMessage;
					infoHandler.sendMessage(message);
				}

			}
		}).start();
	}

}
