/*
 * Finds the baby among those stored on the phone in onCreate and fills the form from it. On save
 * it uploads a picked avatar and then the details from a worker thread; saveHandler reads the
 * server's answer on the main thread. A numeric answer counts as success. Only for the current
 * baby are the local copy, the birth date and the pregnancy flag rewritten, and every success sets
 * result 1 and closes the screen.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.webservice.ImageUploader;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Cookie;
import com.renlavex.newapi.base.dao.BabyDaoImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One baby's details (avatar, nickname, sex, birthday), saved to the account on the server.
 * The baby list opens a born baby by its list position ("id", "isNew" false); an expected baby,
 * from the list or from the reminder that its due date has passed, by its bid ("baby_id",
 * "isNew" true), to be entered as born. "isSelectedByDefault" tells that the baby is the current
 * one, whose stored copy a save then replaces.
 */
public class InfoBabyActivity extends Topic2Activity implements View.OnClickListener {

	private Context context;
	private ImageView avatarView;
	private EditText nameInput;
	private RadioButton boyButton, girlButton;
	private TextView birthdayView;

	private Baby baby;
	private boolean isNew;
	private boolean isSelectedByDefault;
	private String birthday = "";
	private String pickedPhotoPath;
	/**
	 * True from the save tap until the answer arrives, so a second tap does not start another save
	 * thread.
	 */
	private boolean saving = false;

	/**
	 * Created during field setup on the main thread; obj is the server's reply string.
	 */
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			saving = false;
			String result = (String) msg.obj;
			// Any non-numeric reply, null included, counts as failure and is shown in the toast.
			// The screen stays open, and saving is already false, so the user can try again.
			if (result == null || !new BaseCommon().isNumeric(result)) {
				publicMethod.showToast(context, "保存失败:" + result);
				return;
			}
			String name = nameInput.getText().toString().trim();
			if (isSelectedByDefault) {
				// Keeps the stored baby's icon url; the name, sex and birthday are the form's
				// current values.
				new Baby(context, baby.getBid(), name, sex(), birthday, baby.getIcon());
				new BaseCommon().sharedBabyBirth(context, birthday);
				new BaseCommon().spSetRecodePregnancy(context, false);
			}
			publicMethod.showToast(context, "宝宝资料已保存");
			// The caller receives result code 1 only on a successful save.
			setResult(1);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_baby);
		context = this;
		isNew = getIntent().getBooleanExtra("isNew", false);
		isSelectedByDefault = getIntent().getBooleanExtra("isSelectedByDefault", false);
		// Read after the two flags, which findBaby uses, and before the views are filled.
		baby = findBaby();

		setTopView();
		tvTitle.setText(isNew ? "宝宝出生了" : "宝宝资料");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("保存");
		btnRight.setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameInput = (EditText) findViewById(R.id.et_baby_name);
		boyButton = (RadioButton) findViewById(R.id.rb_boy);
		girlButton = (RadioButton) findViewById(R.id.rb_girl);
		birthdayView = (TextView) findViewById(R.id.tv_baby_birth);
		avatarView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);

		// An expected baby ("2") is entered anew: its name and sex are still to be given, and
		// its due date is no birthday.
		if (!"2".equals(baby.getB_sex())) {
			nameInput.setText(baby.getB_nicename());
			girlButton.setChecked("0".equals(baby.getB_sex()));
			boyButton.setChecked(!"0".equals(baby.getB_sex()));
			birthday = baby.getBirthday() == null ? "" : baby.getBirthday();
			birthdayView.setText(birthday);
		}
		// A stored icon url is loaded through the image loader; with none, the default avatar is
		// shown.
		if (baby.getIcon() != null && baby.getIcon().length() > 0) {
			ImageLoader.getInstance().displayImage(baby.getIcon(), avatarView);
		} else {
			avatarView.setImageResource(R.drawable.avatar_default);
		}
	}

	/** The baby that the intent names, from the babies stored on the phone. */
	private Baby findBaby() {
		List<Baby> babies = new BabyDaoImpl(context).find();
		// An expected baby is found by bid. The search tries the stored babies first, then the
		// current baby, and otherwise makes a blank one.
		if (isNew) {
			// -1 when the extra is missing.
			int bid = getIntent().getIntExtra("baby_id", -1);
			for (Baby stored : babies) {
				if (stored.getBid() == bid) {
					return stored;
				}
			}
			Baby current = new Baby(context);
			// The current baby may not be in the stored list, so it is checked by bid before
			// falling back to a blank baby.
			return current.getBid() == bid ? current : copyWithBid(bid);
		}
		int position = getIntent().getIntExtra("id", 0);
		// A position past the end falls back to the current baby: with three babies stored,
		// position 3 gives new Baby(context).
		return position < babies.size() ? babies.get(position) : new Baby(context);
	}

	/**
	 * A baby with only the bid and sex "2". That is enough for onCreate to leave the fields empty,
	 * and the save still addresses the right bid.
	 */
	private static Baby copyWithBid(int bid) {
		Baby unknown = new Baby();
		unknown.setBid(bid);
		unknown.setB_sex("2");
		return unknown;
	}

	/** "1" for a boy, "0" for a girl. */
	private String sex() {
		// With neither button checked, as for a new expected baby, this gives "1".
		return girlButton.isChecked() ? "0" : "1";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is the gallery pick started in onClick; a cancelled pick, or one with no data,
		// leaves the avatar as it was.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// A content uri is turned into a file path through CommonUtils; any other uri uses its
			// own path.
			String path = "content".equals(uri.getScheme()) ? CommonUtils.getFilePathFromUri(context, uri) : uri.getPath();
			if (path != null) {
				pickedPhotoPath = path.replace("file://", "");
				ImageLoader.getInstance().displayImage("file://" + pickedPhotoPath, avatarView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == avatarView) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
		} else if (v == birthdayView) {
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month starts at 0 for January, so a month of 6 is written as
					// 07; month and day are padded to two digits.
					String date = String.format("%04d-%02d-%02d", year, month + 1, day);
					// A born baby's birthday is today or before.
					if (new BaseCommon().compareDate(date) < 0) {
						publicMethod.showToast(context, "生日不能晚于今天哦");
						return;
					}
					birthday = date;
					birthdayView.setText(date);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == btnRight) {
			// The checks run in this order: name, birthday, network, then a save already running.
			// Only the first failing one is reported.
			final String name = nameInput.getText().toString().trim();
			if (name.length() == 0) {
				publicMethod.showToast(context, "宝宝昵称不能为空哦");
			} else if (birthday.length() == 0) {
				publicMethod.showToast(context, "宝宝生日不能为空哦");
			} else if (!publicMethod.isNetworkConnected(context)) {
				publicMethod.showToast(context, "网络不给力，请检查网络是否连接...");
			} else if (!saving) {
				saving = true;
				final String sex = sex();
				// Only a photo picked during this visit is uploaded; with none, no upload request
				// is made.
				final File avatar = pickedPhotoPath == null ? null : new File(pickedPhotoPath);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The upload comes first, and the details are sent after it whatever it
						// returned; only the details' reply decides success.
						if (avatar != null && avatar.exists()) {
							ImageUploader.uploadFile(Baby.getUpdataBabyAvatar(context, baby.getBid()),
									new ArrayList<NameValuePair>(), avatar, new Cookie(context));
						}
						String result = Baby.getUpdataBabyInfo(context, baby.getBid(), name, sex, birthday);
						saveHandler.sendMessage(saveHandler.obtainMessage(0, result));
					}
				}).start();
			}
		}
	}
}
