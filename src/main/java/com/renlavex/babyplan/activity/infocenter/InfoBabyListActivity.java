/*
 * Shows the user's babies from the local database, up to three rows, and lets the user switch the
 * current baby, delete babies and open detail or add pages. The current baby is tracked by the bid
 * string currentBid. A switch saves the bid on a worker thread and finishes in switchBabyHandler
 * on the main thread. Leaving edit mode deletes the selected rows from the database and the server
 * and then rebuilds the list. Child pages all start with request code 1; when one returns,
 * getBabyInfo fetches the list again and rewrites the database through loadBabiesHandler.
 */
package com.renlavex.babyplan.activity.infocenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.ToggleButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyBabyAdapter;
import com.renlavex.babyplan.add.base.Advertising;
import com.renlavex.babyplan.asynctasks.TestAsyncTasks;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.ImageUtils;
import com.renlavex.fm.util.DialogUtil;
import com.renlavex.fm.media.service.BirthService;
import com.renlavex.fm.media.service.MessageService;
import com.renlavex.fm.media.service.TestService;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.dao.BabyDaoImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class InfoBabyListActivity extends Topic2Activity implements
		View.OnClickListener {

	private Context context;
	private DeviceUtil toastHelper;
	private ImageLoader imageLoader;

	private ListView babyListView;
	private BabyListAdapter babyAdapter;
	private View footerView;
	private RelativeLayout addBabyLayout;
	private TextView insuranceText;
	/**
	 * Every baby read from the database; displayedBabies holds at most its first three, and
	 * BabyListAdapter reads only displayedBabies.
	 */
	private List<Baby> allBabies;
	private List<Baby> displayedBabies;

	private Baby defaultBaby;
	/**
	 * Bid of the baby in use, kept as a string and parsed with Integer.valueOf wherever it is
	 * compared with a baby's int bid.
	 */
	private String currentBid;
	private Baby selectedBaby;
	/**
	 * Positions in displayedBabies ticked for deletion; they stay valid only while displayedBabies
	 * keeps its order, so they are used and cleared before the list is rebuilt.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<Integer>();
	private boolean editMode = false;

	private BabyDaoImpl babyDao;

	private void initView() {
		setTopView();
		babyListView = (ListView) findViewById(R.id.lv_info_babylist_list);
		footerView = View.inflate(context, R.layout.add_baby_foot_view, null);
		addBabyLayout = (RelativeLayout) footerView
				.findViewById(R.id.rl_add_baby);
		insuranceText = (TextView) footerView.findViewById(R.id.tv_baoxian);
		insuranceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		insuranceText.setOnClickListener(this);

		// Edit mode is off at start, so the right button first reads as edit.
		tvTitle.setText("我的宝宝");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		babyListView.addFooterView(footerView);
		babyListView.setFooterDividersEnabled(false);
		fillBabyList();

		btnRight.setOnClickListener(this);
		addBabyLayout.setOnClickListener(this);
	}

	/**
	 * Saves the chosen baby id in the background and reports the result to
	 * switchBabyHandler.
	 */
	private void switchBaby(final String bid, final int visibility) {
		// The dialog is passed through the message so the handler can close it on the main thread.
		final ProgressDialog progressDialog = ProgressDialog.show(context, "请稍等...",
				"切换宝宝中...", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				boolean result = new Baby().saveBabyId(context, bid);
				// The handler reads this list by index, so the order dialog, result, visibility
				// must match its casts at 0, 1 and 2.
				List<Object> list = new ArrayList<Object>();
				list.add(progressDialog);
				list.add(result);
				list.add(visibility);
				switchBabyHandler.sendMessage(switchBabyHandler.obtainMessage(
						0, list));
			}
		}).start();
	}

	Handler switchBabyHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				List<Object> list = (List<Object>) msg.obj;
				ProgressDialog progressDialog = (ProgressDialog) list.get(0);
				boolean result = (Boolean) list.get(1);
				int visibility = (Integer) list.get(2);
				// selectedBaby must already hold the new baby, since the toggle listener sets it
				// before calling switchBaby.
				if (result) {
					new TestAsyncTasks(context).execute();
					new Baby(context, selectedBaby.getBid(),
							selectedBaby.getB_nicename(),
							selectedBaby.getB_sex(), selectedBaby.getBirthday(),
							selectedBaby.getIcon());
					BaseCommon common = new BaseCommon();
					// The three services are cleared on every successful switch. The birth and
					// test broadcast goes out again only if the stored baby's sex is not "2".
					common.cleanService(context, MessageService.class,
							BirthService.class, TestService.class);
					if (!(new Baby(context).getB_sex().equals("2"))) {
						new BaseCommon().sendBroadCastReceiverBirthAndTest(context);
					}
				}
				// Dismissed whether or not the save succeeded.
				DialogUtil.dismissDialog(progressDialog);
				break;

			default:
				break;
			}
		};
	};

	private void fillBabyList() {
		// Caps the rows at three: five stored babies show the first three, two stored babies show
		// both. An empty store gets EmptyBabyAdapter instead.
		if (allBabies != null && allBabies.size() > 0) {
			if (allBabies.size() >= 3) {
				for (int i = 0; i < 3; i++) {
					Baby baby = allBabies.get(i);
					displayedBabies.add(baby);
				}
			} else {
				displayedBabies.addAll(allBabies);
			}
			babyAdapter = new BabyListAdapter();
			babyListView.setAdapter(babyAdapter);
		} else {
			babyListView.setAdapter(new EmptyBabyAdapter());
		}
	}

	private void loadAdvertising() {
		new Thread(new Runnable() {
			public void run() {
				Advertising ad = new Advertising();
				ad.adData(context);
			}
		}).start();
	}

	private void getBabyInfo() {
		new Thread(new Runnable() {
			public void run() {
				List<Baby> babysInfo = Baby.getBabysInfo(context);
				loadBabiesHandler.sendMessage(loadBabiesHandler.obtainMessage(
						0, babysInfo));
			}
		}).start();
	}

	/**
	 * 刷新本地宝宝信息
	 */
	Handler loadBabiesHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				List<Baby> babysInfo = (List<Baby>) msg.obj;
				if (babysInfo != null && !babysInfo.equals("")) {
					// Local rows are replaced wholesale by the server list. displayedBabies is
					// then reloaded from the database without the three-row cap used elsewhere.
					babyDao.deleteAll();
					babyDao = new BabyDaoImpl(context);
					displayedBabies.clear();
					for (Baby baby : babysInfo) {
						babyDao.insert(baby);
					}
					displayedBabies = babyDao.find();
					babyAdapter = new BabyListAdapter();
					babyListView.setAdapter(babyAdapter);
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 1 triggers a reload, and every child page here is started with code 1.
		switch (requestCode) {
		case 1:
			getBabyInfo();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class BabyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return displayedBabies != null ? displayedBabies.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return displayedBabies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BabyViewHolder holder;
			// Rows are recycled, so every listener and visibility below is set again on each bind.
			// Otherwise a reused row would keep the previous baby's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_info_baby, null, false);
				holder = new BabyViewHolder();
				holder.avatarLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_for_baby);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
				holder.toggleButton = (ToggleButton) convertView
						.findViewById(R.id.tb_babyIsUsing);
				holder.statusButton = (Button) convertView
						.findViewById(R.id.btn_status);
				convertView.setTag(holder);
			} else {
				holder = (BabyViewHolder) convertView.getTag();
			}

			final Baby baby = displayedBabies.get(position);
			String birthday = baby.getBirthday();
			String sex = baby.getB_sex();
			BaseCommon baseCommon = new BaseCommon();
			// compareDate is used twice below. The status button shows at zero or above, and a
			// pregnancy switch at zero or below passes true to spSetRecodePregnancy.
			int compareDate = baseCommon.compareDate(birthday);

			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (selectedPositions.contains(position)) {
					holder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
				} else {
					holder.checkBox
							.setBackgroundResource(R.drawable.ic_unchecked_box);
				}
				// Final copies let the anonymous listeners reach this bind's holder.
				final BabyViewHolder checkHolder = holder;
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectedPositions.contains(position)) {
							selectedPositions.remove(position);
							checkHolder.checkBox
									.setBackgroundResource(R.drawable.ic_unchecked_box);
						} else {
							// The baby whose bid equals currentBid can't be ticked, so the baby in
							// use is never deleted.
							if (Integer.valueOf(currentBid) >= 0
									&& Integer.valueOf(currentBid) != baby
											.getBid()) {
								selectedPositions.add(position);
								checkHolder.checkBox
										.setBackgroundResource(R.drawable.ic_check_box);
							} else {
								toastHelper.showToast(context, "当前宝宝不可以删除");
							}
						}
					}
				});
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			// In edit mode switching is disabled, and the toast is shown once for every row bound.
			if (editMode) {
				holder.toggleButton.setEnabled(false);
				new DeviceUtil().showToast(context, "删除宝宝时不可以切换宝宝哦");
			} else {
				holder.toggleButton.setEnabled(true);
				final BabyViewHolder toggleHolder = holder;
				holder.toggleButton
						.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

							@Override
							public void onToggle(boolean on) {
								AppConfig.babySwitched = true;
								// Tapping the baby already in use only shows a toast. Any other
								// baby becomes currentBid before switchBaby runs.
								if(Integer.valueOf(currentBid) == displayedBabies.get(position).getBid()){
									toastHelper.showToast(context, "选中的宝宝已经是正在使用的宝宝了");
								}else {
									CacheSp.setRefreshInfo(context, true,
											"bl_baby_refresh");
									selectedBaby = displayedBabies.get(position);
									currentBid = selectedBaby.getBid() + "";
									switchBaby(currentBid, toggleHolder.statusButton.getVisibility());
									boolean isWillBirth = false;
									if (compareDate <= 0 && "2".equals(sex)) {
										isWillBirth = true;
									}
									new BaseCommon().spSetRecodePregnancy(context,isWillBirth);
									CacheSp.setRecoderFirstEnterAppStatus(context, DateUtil2.getDate(), 0);
									loadAdvertising();
								}
								// Redraw so the rule below turns the toggle on only for the new
								// current bid.
								babyAdapter.notifyDataSetChanged();
							}
						});
			}
			boolean isSelectedByDefault = true;
			// A row's toggle is on when its bid equals currentBid or currentBid is negative;
			// otherwise it is off. The result is also sent to the detail page as
			// isSelectedByDefault.
			if (Integer.valueOf(currentBid) >= 0 && Integer.valueOf(currentBid) != baby.getBid()) {
				holder.toggleButton.setToggleOff();
				isSelectedByDefault = false;
			} else {
				holder.toggleButton.setToggleOn();
			}

			// Sex "2" marks a pregnancy entry: its title is a fixed label and its age text is the
			// truncated due date.
			if (sex != null && sex.equals("2")) {
				holder.titleText.setText("预产期");
			} else {
				holder.titleText.setText(baby.getB_nicename());
			}
			if (birthday != null && !birthday.equals("")) {
				if (sex != null && sex.equals("2")) {
					// The button is set visible here but never hidden for sex "2", so a recycled
					// row can keep the visibility from an earlier bind.
					if (compareDate >= 0) {
						holder.statusButton.setVisibility(View.VISIBLE);
					}
					String birthDays = DateUtil.truncateDate(birthday);
					holder.ageText.setText(birthDays);
				} else {
					holder.statusButton.setVisibility(View.GONE);
					String currentDate = DateUtil2.getFormateCreatedDate3();
					// For other entries, the first element of calcDateSpan is the age. If it reads
					// as not born, the date is shown instead; otherwise sex "0" gets one prefix
					// and any other value the other.
					String age = DateUtil.calcDateSpan(birthday, currentDate,
							false)[0].toString();
					if (age.equals("未出生")) {
						String birthDays = DateUtil.truncateDate(birthday);
						holder.ageText.setText(birthDays);
					} else {
						String babyAgeText = "0".equals(sex) ? "男宝" : "女宝";
						holder.ageText.setText(babyAgeText + " - " + age);
					}
				}
			}

			long currentTimeMillis = System.currentTimeMillis();
			DisplayImageOptions showImageForEmptyUri = new DisplayImageOptions.Builder()
					.displayer(
							new RoundedBitmapDisplayer(new ImageUtils()
									.dpToPx(context, 35.0F))).build();
			// The current time is appended as a query, so each bind asks for a new URL and the
			// avatar isn't taken from an earlier cached load. It is drawn with a 35dp corner
			// radius.
			imageLoader.displayImage(baby.getIcon() + "?"
					+ currentTimeMillis, holder.avatarView,
					showImageForEmptyUri);

			final boolean selectedByDefault = isSelectedByDefault;
			final BabyViewHolder rowHolder = holder;
			holder.avatarLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (editMode) {
						return;
					}

					// Non-pregnancy rows open the detail page by list position with isNew false.
					// Pregnancy rows go through startBabyActivity, which sends the bid with isNew
					// true.
					if (sex != null && !sex.equals("2")) {
						startActivityForResult(new Intent(context,
								InfoBabyActivity.class).putExtra("id",
								position).putExtra("isNew", false).putExtra("isSelectedByDefault", selectedByDefault),1);
					} else {
						startBabyActivity(position,rowHolder,selectedByDefault);
					}
				}

				
			});
			holder.statusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startBabyActivity(position,rowHolder,selectedByDefault);
				}
			});

			return convertView;
		}

		/**
		 * Opens the detail page of the baby at the given position by its bid.
		 */
		private void startBabyActivity(final int position,
				final BabyViewHolder holder, final boolean selectedByDefault) {
			startActivityForResult(new Intent(context, InfoBabyActivity.class)
			.putExtra("isNew", true).putExtra("baby_id",
					displayedBabies.get(position).getBid()).putExtra("isSelectedByDefault", selectedByDefault), 1);
		}

	}

	class BabyViewHolder {
		private RelativeLayout avatarLayout;
		private CheckBox checkBox;
		private ImageView avatarView;
		private TextView titleText;
		private TextView ageText;
		private ToggleButton toggleButton;
		private Button statusButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_babylist);
		context = this;
		toastHelper = new DeviceUtil();
		imageLoader = ImageLoader.getInstance();
		displayedBabies = new ArrayList<Baby>();
		allBabies = new ArrayList<Baby>();
		defaultBaby = new Baby(context);
		currentBid = defaultBaby.getBid() + "";
		babyDao = new BabyDaoImpl(context);
		allBabies = babyDao.find();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The right button toggles edit mode. Turning it off applies the deletions ticked while it
		// was on.
		if (v == btnRight) {
			editMode = !editMode;
			if (!editMode) {
				btnRight.setText("编辑");
				List<Integer> delisPositions = new ArrayList<Integer>();
				Iterator<Integer> iterator = selectedPositions.iterator();
				// 删除已经选择的宝宝
				while (iterator.hasNext()) {
					Integer position = iterator.next();
					delisPositions.add(position);
				}
				if (delisPositions != null && delisPositions.size() > 0) {
					for (int i = 0; i < delisPositions.size(); i++) {

						// Each baby is removed from the local database here, and from the server
						// on its own thread. bidText is a final copy so the thread can capture it.
						Baby baby = displayedBabies.get(delisPositions.get(i));
						babyDao.delete(baby.getId());
						final String bidText = baby.getBid() + "";

						new Thread(new Runnable() {
							public void run() {
								Baby.deleteBabyByBid(context, bidText);
							}
						}).start();
					}
				}
				selectedPositions.clear();

				// Rebuilt from a fresh database read with the same three-row cap as fillBabyList.
				allBabies.clear();
				displayedBabies.clear();
				allBabies = new BabyDaoImpl(context).find();
				if (allBabies != null && allBabies.size() > 0) {
					if (allBabies.size() >= 3) {
						for (int i = 0; i < 3; i++) {
							Baby baby = allBabies.get(i);
							displayedBabies.add(baby);
						}
					} else {
						displayedBabies.addAll(allBabies);
					}
					if (babyAdapter != null) babyAdapter.notifyDataSetChanged();
				} else {
					// With no babies left, a single placeholder baby is shown so the list isn't
					// empty.
					Baby temp = new Baby(context);
					//新添加宝宝的出生日期设置成当前时间
					temp.setBirthday(DateUtil2.getDate());
					displayedBabies.add(temp);
					if (babyAdapter != null) babyAdapter.notifyDataSetChanged();
				}
			} else {
				btnRight.setText("删除");
				if (babyAdapter != null) babyAdapter.notifyDataSetChanged();
			}
		} else if (v == addBabyLayout) {
			if (toastHelper.isNetworkConnected(context)) {
				// Adding is refused once three rows are shown, matching the display cap. It also
				// needs a network connection.
				if (displayedBabies != null && displayedBabies.size() >= 3) {
					toastHelper.showToast(context, "您的宝宝已经满员了，不可以再添加了哦");
				} else {
					startActivityForResult(
							new Intent(context, SelectBabyStatusActivity.class)
									.putExtra("isNew", true).putExtra("baby_id",
											0), 1);
				}
			} else {
				toastHelper.showToast(context, "网络不给力，请检查网络是否连接...");
			}
		} else if (v == insuranceText) {
			startActivity(new Intent(context, OfficialActivity.class).putExtra(
					"url", "http://events.example/Eventpage/insurance/")
					.putExtra("title", "领取儿童保险").putExtra("picurl", ""));
		}
	}
}
