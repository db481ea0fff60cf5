/*
 * Builds the mom-assistant screen, which shows the baby's age, a stage text and a list of tips,
 * plus a bar with a mom marker and two round avatars. onCreate reads the intent extras, fills the
 * views, then starts an AsyncTask. That task downloads the user and baby pictures, fetches a
 * Prestige record through weiwang, and scales both bitmaps. Back on the main thread, onPostExecute
 * turns the record into a percentage and uses it for the progress bar, the percentage text and the
 * marker position. The share button renders shareLayout into a bitmap through shareHandler, saves
 * it under StoragePaths.PIC_DIR and shares it only when a network is available.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.activity.DiaryHWwightActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.MomAssistantAdapter;
import com.renlavex.babyplan.add.base.MomAssistant;
import com.renlavex.babyplan.data.ServiceStatusChecker;
import com.renlavex.common.util.BitmapHelper;
import com.renlavex.common.util.ShareHelper;
import com.renlavex.common.util.FileHelper;
import com.renlavex.common.dialog.MessageDialogHelper;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Prestige;
import com.renlavex.newapi.base.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MomAssistantActivity extends UmengActivity implements
		View.OnClickListener {

	private Context context;
	private List<MomAssistant> assistants;
	private User user;
	private Prestige prestige = new Prestige();
	private FileHelper fileHelper;
	/**
	 * Downloaded avatars are scaled to this width and the next height, in pixels, before
	 * makeAvatar is applied.
	 */
	private int avatarWidth = 70;
	private int avatarHeight = 70;
	private String userPicUrl;
	private String babyPicUrl;
	private String userPath = "";
	private String babyPath = "";
	private ImageView shareButton;
	private ImageView leftImage;
	private ImageView rightImage;
	private LinearLayout momBarLayout;
	private BitmapHelper bitmapHelper;
	/**
	 * Pixel width of the mom marker, used in onPostExecute's bar arithmetic; dividerWidth / 2 is
	 * integer division and gives 35.
	 */
	private int dividerWidth = 70;
	private int screenWidth;
	private ImageView babyAvatar;
	private ImageView momAvatar;
	private TextView heightWeightText;
	private TextView stageText;
	private TextView percentageText;

	private ProgressBar progressBar;
	private ServiceStatusChecker calculator;
	private String age;
	private TextView ageText;
	private String topContent;
	private String content;
	private ListView listView;

	private MomAssistantAdapter adapter;
	private String sex;
	private View headerView;
	private RelativeLayout shareLayout;
	/**
	 * Written by doInBackground and read by onPostExecute, which AsyncTask orders after it.
	 */
	Bitmap babyBitmap = null;
	Bitmap userBitmap = null;
	/**
	 * Created during construction, so the handler runs on the main thread, where shareLayout can
	 * be drawn; message 1 carries the blank bitmap made by the share thread.
	 */
	Handler shareHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bitmap bt = (Bitmap) msg.obj;
				Canvas canvas = new Canvas(bt);
				shareLayout.draw(canvas);
				FileHelper imgFile = new FileHelper();
				// saveBitmap returns the path of the saved image, and that path is handed to the
				// share call.
				String filepath = imgFile.saveBitmap(new File(StoragePaths.PIC_DIR), bt);
				MessageDialogHelper helper = new MessageDialogHelper();
				if (helper.isNetworkAvailable(context)) {
					ShareHelper.shareThread(
							context,
							"",
							"我与宝宝的亲密度，分享自专业的育儿软件@宝贝全计划 ",
							filepath, "我与宝宝的亲密度", "", "");
				} else {
					helper.showMessage(context, "没有网络，请连接网络后再试");
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Avatars and the Prestige record load only when a user picture URL was supplied; babyPicUrl
	 * is passed on without a check.
	 */
	private void reloadAvatars() {
		if (userPicUrl != null && !userPicUrl.equals("")) {
			loadAvatars(userPicUrl, babyPicUrl, false);
		}
	}

	private void loadAvatars(final String userUrl, final String babyUrl,
			final boolean touserPicUrl) {
		AsyncTask<Object, Integer, String> task = new AsyncTask<Object, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... params) {
				try {

					// If the first download throws, the second is skipped and userPath keeps its
					// previous value, "" at first, which selects the default avatar below.
					babyPath = fileHelper.downloadImage(babyUrl);
					userPath = fileHelper.downloadImage(userUrl);

				} catch (IOException e2) {
					e2.printStackTrace();
				}

				try {
					prestige = prestige.weiwang(context, user.getUid());
					// An empty or null path falls back to the bundled avatar_test drawable.
					if (babyPath == null || babyPath.equals("")) {
						babyBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.avatar_test);
					} else {
						BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
						factoryOptions.inSampleSize = 1;
						Bitmap p = BitmapFactory.decodeFile(babyPath,
								factoryOptions);

						babyBitmap = Bitmap.createScaledBitmap(p, avatarWidth,
								avatarHeight, true);
						// createScaledBitmap can return its input when the size already matches,
						// so the source is recycled only when a new bitmap was made.
						if (babyBitmap != p) {
							p.recycle();
						}
					}

					if (userPath == null || userPath.equals("")) {
						userBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.avatar_test);
					} else {
						BitmapFactory.Options factoryOptions1 = new BitmapFactory.Options();
						factoryOptions1.inSampleSize = 1;
						Bitmap p1 = BitmapFactory.decodeFile(userPath,
								factoryOptions1);

						userBitmap = Bitmap.createScaledBitmap(p1, avatarWidth,
								avatarHeight, true);
						if (userBitmap != p1) {
							p1.recycle();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result is "0" even after an exception, so onPostExecute always runs its
				// branch with whatever state was reached.
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {

				if (result.equals("0")) {
					if (prestige != null && !prestige.equals("")) {

						String rvrc = prestige.getRvrc();

						// The getProgress result drives both the progress bar and the marker
						// layout below.
						int percentage = calculator.getProgress(rvrc);

						if (progressBar != null) {
							progressBar.setProgress(percentage);

						}
						String percentageTxt = calculator.getPercentage(prestige);
						if (percentageTxt != null && !percentageTxt.equals("")) {
							percentageText.setText(percentageTxt + "%");
						}
						// Place the mom marker along the bar according to the percentage
						int barsize = screenWidth - 40;
						// t is the bar length to the right of the marker point. With screenWidth
						// 1080, barsize is 1040; at 50%, t = 520, and only from about 97% up does
						// t drop below 35, which picks the first branch.
						float t = barsize - (float) barsize * percentage / 100;
						if (t < dividerWidth / 2) {
							 // This branch pins the marker to the right end. At 98%, offset = 1040
							 // - 101920/100 = 21, so momBarLayout gets 70+21+16 = 107 px (weight
							 // about 0.103), leftImage gets 933 px (weight about 0.897) and
							 // rightImage collapses to 0.
							 int offset = barsize - percentage * barsize / 100;
							 float p = (float) (dividerWidth + offset + 16) / barsize;
							 float q = ((float) barsize - dividerWidth - offset - 16) / barsize;
							leftImage.setLayoutParams(new LinearLayout.LayoutParams(
									barsize - dividerWidth - offset - 16,
									LinearLayout.LayoutParams.WRAP_CONTENT,q));
							
							
							momBarLayout.setLayoutParams(new LinearLayout.LayoutParams(
									dividerWidth + offset + 16,
									LinearLayout.LayoutParams.WRAP_CONTENT,p));
							rightImage.setLayoutParams(new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT,(float)(0 * 2)));
							
						} else {
							 // At 50% with barsize 1040, left and right are both 520-35 = 485. h
							 // and op are both about 0.466 and opp is about 0.067, so the two
							 // sides balance around the marker.
							 float left = percentage * barsize / 100
									- dividerWidth / 2;
							 float right = barsize - percentage * barsize / 100
									- dividerWidth / 2;
							 float width = dividerWidth;
							 float op = (t - dividerWidth / 2)/barsize;
							 float opp = (float)dividerWidth/barsize;
							 float h = ((float) percentage * barsize / 100 - dividerWidth/2)/barsize;
							leftImage.setLayoutParams(new LinearLayout.LayoutParams(
									(int) left, LinearLayout.LayoutParams.WRAP_CONTENT,h));
							// When the right part is shorter than the marker, it is widened by the
							// marker width. At 95%, right = 1040-988-35 = 17, so the width becomes
							// 87 and the weight becomes op+opp, about 0.016+0.067.
							if (right < width) {

								rightImage.setLayoutParams(new LinearLayout.LayoutParams(
										(int) (width + right),
										LinearLayout.LayoutParams.WRAP_CONTENT,op+opp));

							} else {
								
								rightImage.setLayoutParams(new LinearLayout.LayoutParams(
										(int) right,
										LinearLayout.LayoutParams.WRAP_CONTENT,op));
							}
						}

						// The boolean sets which avatar style makeAvatar builds: false for the
						// baby, true for the mom.
						Bitmap babyAvatars = bitmapHelper.makeAvatar(context,
								false, babyBitmap);
						babyAvatar.setImageBitmap(babyAvatars);

						Bitmap userAvatars = bitmapHelper.makeAvatar(context, true,
								userBitmap);
						momAvatar.setImageBitmap(userAvatars);

					}
				}
			}

		};

		task.execute();
	}

	private void initViews() {

		shareLayout = (RelativeLayout) findViewById(R.id.mmzs_layout);
		// The header is inflated separately because stageText lives in it rather than in the
		// activity layout.
		headerView = View.inflate(context, R.layout.txt_view, null);
		stageText = (TextView) headerView.findViewById(R.id.tv_stage);
		babyAvatar = (ImageView) findViewById(R.id.avatar_baby);
		momAvatar = (ImageView) findViewById(R.id.avatar_mom);
		leftImage = (ImageView) findViewById(R.id.image1);
		rightImage = (ImageView) findViewById(R.id.image2);
		momBarLayout = (LinearLayout) findViewById(R.id.layout1);
		percentageText = (TextView) findViewById(R.id.tv_percentage);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		ageText = (TextView) findViewById(R.id.tv_age);
		heightWeightText = (TextView) findViewById(R.id.tv_height_and_weight);
		heightWeightText.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		// These texts come from getIntentValue, which must run first; they stay null when no
		// assistant entries arrived.
		heightWeightText.setText(content);
		stageText.setText(topContent);
		ageText.setText(age);

		// The header is added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);
		adapter = new MomAssistantAdapter(context, assistants);
		listView.setAdapter(adapter);

	}

	/**
	 * Only the first assistant entry sets the texts. A sex of "0" or empty picks the boy content
	 * and "1" picks the girl content; any other number leaves content null, and a non-numeric
	 * value makes Integer.valueOf throw.
	 */
	private void getIntentValue() {
		assistants = (List<MomAssistant>) getIntent().getSerializableExtra(
				"mon_assistant");
		// getExtras() is expected to be non-null here, so the activity has to be started with
		// extras.
		age = getIntent().getExtras().getString("age");
		sex = getIntent().getExtras().getString("sex");

		if (sex == null || sex.equals("")) {
			sex = "0";
		}
		userPicUrl = getIntent().getExtras().getString("user_pic_url");
		babyPicUrl = getIntent().getExtras().getString("baby_pic_url");
		if (assistants != null && assistants.size() > 0) {
			if (Integer.valueOf(sex) == 0) {
				content = assistants.get(0).getBoyContent();
			} else if (Integer.valueOf(sex) == 1) {
				content = assistants.get(0).getGirlContent();
			}
			topContent = assistants.get(0).getTopContent();
		}
	}

	private void getWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels; the bar layout subtracts 40 from it to get barsize.
		screenWidth = dm.widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mom_assistant);
		getWH();
		context = this;
		// This empty list is replaced by the "mon_assistant" extra in getIntentValue and may
		// become null there.
		assistants = new ArrayList<MomAssistant>();
		user = new User(context);
		calculator = new ServiceStatusChecker();
		fileHelper = new FileHelper();
		bitmapHelper = new BitmapHelper();
		// The order is required: the extras fill the fields that initViews displays, and the views
		// must exist before reloadAvatars' task writes to them.
		getIntentValue();
		initViews();
		reloadAvatars();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			Toast.makeText(context, "正在生成亲密度图片", Toast.LENGTH_SHORT).show();
			// The background thread only allocates a blank RGB_565 bitmap the size of shareLayout;
			// drawing happens in shareHandler. createBitmap throws if the layout has not been
			// measured yet, because its width or height is still 0.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap bt = Bitmap.createBitmap(shareLayout.getWidth(),
							shareLayout.getHeight(), Bitmap.Config.RGB_565);
					Message msg = shareHandler.obtainMessage(1, bt);
					shareHandler.sendMessage(msg);

				}
			}).start();

			break;
		case R.id.tv_height_and_weight:
			// Opens the diary height and weight screen.
			startActivity(new Intent(this, DiaryHWwightActivity.class));

			break;
		default:
			break;
		}
	}
}
