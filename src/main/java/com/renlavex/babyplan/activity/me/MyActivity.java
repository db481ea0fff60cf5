/*
 * Drives a profile screen with the user panel, up to three baby summaries, three badge counts and
 * a set of menu entries that open other screens. Network and database work runs on plain
 * background threads, which post numbered messages to the handler, and the handler updates views
 * on the main thread. onCreate wires the views, loads the inventory lists and starts the VIP
 * fetch. onResume refreshes user info, badges and the baby list each time the screen returns, then
 * broadcasts system-notice state read from shared preferences. The static msgButton lets the
 * static NoticeReceiver change the message button without an activity reference.
 */
package com.renlavex.babyplan.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.infocenter.InfoBabyListActivity;
import com.renlavex.babyplan.activity.infocenter.InfoNotification;
import com.renlavex.babyplan.activity.infocenter.InfoRecommendActivity;
import com.renlavex.babyplan.activity.infocenter.InfoUserActivity;
import com.renlavex.babyplan.activity.information.BoundPhoneActivity;
import com.renlavex.babyplan.add.base.Babies;
import com.renlavex.babyplan.add.base.NewsInfo;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.zxing.activity.MipcaActivityCapture;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.StorageUtil;
import com.renlavex.fm.my.activity.FavoriteListActivity;
import com.renlavex.gst.common.activity.SelectStateActivity;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.data.Register;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.renlavex.gst.common.viewpage.custom.RoundImageView;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.Check;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.BabyDaoImpl;
import com.cyvelix.callback.Kf5Callback;
import com.cyvelix.api.Kf5Manager;
import com.cyvelix.api.Kf5UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyActivity extends TopicActivity implements android.view.View.OnClickListener {
	private Context context;

	private RelativeLayout userInfoLayout, loginLayout;
	private RelativeLayout notLoggedInLayout;

	private RoundImageView userAvatar;
	private ImageView vipIcon, userBgIcon;
	private TextView levelView, userNameView, babyView1, babyView2, babyView3, noticeView, babyView, storyView, themeView,
			favoritesView, friendsView, walletView, memberView, inventoryView, recommendedView, setUpView, customerServiceView,
			phoneTipView;
	private View pregnancyDivider;

	private TextView invitationCodeView, scanView, integralExchangeView;// 邀请码,扫一扫,积分兑换
	private boolean isPregnancy = false;
	/**
	 * Static so NoticeReceiver can reach it. It holds btnRight from whichever instance last ran
	 * initViews.
	 */
	private static Button msgButton;

	private ImageLoader imageLoader;

	/**
	 * Shared between worker threads and the handler. getBabyInfo replaces it on a worker thread,
	 * and refreshBabyList replaces it with whatever the DAO returns.
	 */
	private List<Baby> babies;
	private BabyDaoImpl babyDao;
	SharedPreferences preferences;
	/**
	 * Written by getMoney's worker thread before it posts message 1, so the handler reads the
	 * freshly fetched value.
	 */
	private String bbsLevel;

	/**
	 * These three lists are filled by getInventoryData and passed as extras to MyInventoryActivity
	 * when the inventory entry is clicked.
	 */
	private List<String> areaNames;
	private List<String> typeNames;
	private List<List<Check>> detailLists;
	private BadgeView themeBadge;// 主题badge
	private BadgeView noticeBadge;// 通知badge

	/**
	 * babyViews has three slots for baby summaries. menuItems fixes the index that
	 * highlightMenuItem uses for each entry.
	 */
	private TextView[] babyViews, menuItems;

	/**
	 * Message codes are 1 for the VIP bundle from getMoney, 3 for the baby list fetched by
	 * getBabyInfo, 4 and 5 for toast text, 6 and 7 for rebuilding the user panel, 8 for redrawing
	 * babies from the DAO and 9 for the badge array. The no-argument Handler binds to the looper
	 * of the thread that builds the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bun = (Bundle) msg.obj;
				String vipTime = bun.getString("vipTime");
				// Runs before JudgeIsVip in the same case, so the VIP check below sees the vip
				// time just fetched.
				new BaseCommon().sharedIsVip(context, vipTime);
				if (!StringUtil.isEmpty(bbsLevel)) {
					levelView.setText(bbsLevel + "");
				} else {
					levelView.setText("");
				}
				if (User.isLogin(context)) {
					if (new BaseCommon().JudgeIsVip(context)) {
						vipIcon.setImageResource(R.drawable.my_is_vip);
					} else {
						vipIcon.setImageResource(R.drawable.my_not_vip);
					}
				}
				break;
			case 3: // 获取宝宝列表
				if (!new DeviceUtil().isNetworkConnected(context)) {
					new DeviceUtil().showToast(context, "");
				} else {
					// Replaces the whole local baby table with the server list. refreshBabyList
					// then reads it back from the DAO, so the screen shows the stored rows, not
					// the fetched objects.
					babyDao.deleteAll();
					if (babies != null && !babies.equals("")) {
						for (Baby baby : babies) {
							babyDao.insert(baby);
						}
						if (babies != null && babies.size() > 0) {
							refreshBabyList();
							String lock = "";
							for (int i = 0; i < babies.size(); i++) {
								String babyLock = babies.get(i).getLock();
								if (babyLock != null && babyLock.equals("1")) {
									break;
								}
							}
							if (lock != null && !lock.equals("") && lock.equals("0")) {
								new Thread(new Runnable() {
									public void run() {
										new Baby().saveBabyId(context, babies.get(0).getBid() + "");
									}
								}).start();
							}
						} else {
							// Reached only when the fetched list is empty. A stored bid that is
							// empty or "0" opens SelectStateActivity. Otherwise the locally stored
							// baby is added and drawn.
							String babyIds = new Baby(context).getBid() + "";
							if (StringUtil.isEmpty(babyIds) || babyIds.equals("0")) {
								startActivity(new Intent(context, SelectStateActivity.class));
							} else {
								babies.add(new Baby(context));
								refreshBabyList();
							}
						}
					}
				}
				break;
			case 9:
				// Index 0 drives noticeBadge, index 1 drives tvBadge and index 2 drives
				// themeBadge. An empty count or "0" hides that badge. A null or empty array hides
				// all three.
				String[] badge = (String[]) msg.obj;
				if (badge != null && badge.length > 0) {
					String tongzhiNumber = badge[1];
					if (StringUtil.isEmpty(tongzhiNumber) || tongzhiNumber.equals("0")) {
						tvBadge.setVisibility(View.GONE);
					} else {
						tvBadge.setVisibility(View.VISIBLE);
						tvBadge.setText(tongzhiNumber);
					}

					String xiaoxiCount = badge[0];
					if (StringUtil.isEmpty(xiaoxiCount) || xiaoxiCount.equals("0")) {
						noticeBadge.setVisibility(View.GONE);
					} else {
						noticeBadge.setVisibility(View.VISIBLE);
						noticeBadge.setText(xiaoxiCount);
					}

					String ztNum = badge[2];
					if (StringUtil.isEmpty(ztNum) || ztNum.equals("0")) {
						themeBadge.setVisibility(View.GONE);
					} else {
						themeBadge.setVisibility(View.VISIBLE);
						themeBadge.setText(ztNum);
					}
				} else {
					tvBadge.setVisibility(View.GONE);
					noticeBadge.setVisibility(View.GONE);
					themeBadge.setVisibility(View.GONE);
				}
				break;
			case 4:
				// Shows a toast only for non-empty text.
				String mtoast4 = (String) msg.obj;
				if (mtoast4 != null && !mtoast4.equals("")) {
					new DeviceUtil().showToast(context, mtoast4);
				}
				break;
			case 5:
				// The text "true" shows a toast and reloads user info. Any other non-empty text is
				// shown as the toast itself.
				String mToast5 = (String) msg.obj;
				if (!StringUtil.isEmpty(mToast5)) {
					if (mToast5.equals("true")) {
						new DeviceUtil().showToast(context, "");
						loadUserInfo();
					} else {
						new DeviceUtil().showToast(context, mToast5);
					}
				}
				break;
			case 6:
				// Codes 6 and 7 do the same thing, because refreshUserInfo checks login state
				// itself.
				refreshUserInfo();
				break;
			case 7:
				refreshUserInfo();
				break;
			case 8:
				refreshBabyList();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Shows the inventory entry and its divider only when judgeIsPregnancy reports true, and keeps
	 * that result in isPregnancy.
	 */
	private void updatePregnancyVisibility(int visibility) {
		isPregnancy = new BaseCommon().judgeIsPregnancy(context);
		if (isPregnancy) {
			inventoryView.setVisibility(View.VISIBLE);
			pregnancyDivider.setVisibility(View.VISIBLE);
		} else {
			inventoryView.setVisibility(View.GONE);
			pregnancyDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches between the logged-in and logged-out panels. Callers pass opposite values, so one
	 * panel shows at a time.
	 */
	private void setUserPanelVisibility(int loginVisibility, int notLoginVisibility) {
		loginLayout.setVisibility(loginVisibility);
		notLoggedInLayout.setVisibility(notLoginVisibility);
	}

	/**
	 * Finds the clicked view by identity in menuItems. For example, favoritesView gives index 3.
	 * Views outside the array, such as the avatar or btnRight, leave the highlighting as it was.
	 */
	private void onMenuViewClicked(View target) {
		int index = -1;
		for (int i = 0; i < menuItems.length; i++) {
			if (target == menuItems[i]) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			highlightMenuItem(index);
		}
	}

	private void initViews() {
		// btnRight and tvTitle are inherited fields, used right after setTopView runs.
		setTopView();
		msgButton = btnRight;

		phoneTipView = (TextView) findViewById(R.id.tv_tips_phone_login);
		userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
		// These are looked up inside userInfoLayout rather than the whole window.
		loginLayout = (RelativeLayout) userInfoLayout.findViewById(R.id.rl_log_in);
		notLoggedInLayout = (RelativeLayout) userInfoLayout.findViewById(R.id.rl_not_logged_in);

		userAvatar = (RoundImageView) userInfoLayout.findViewById(R.id.iv_user_info);
		vipIcon = (ImageView) userInfoLayout.findViewById(R.id.iv_vip);
		userBgIcon = (ImageView) userInfoLayout.findViewById(R.id.iv_user_bg);

		levelView = (TextView) userInfoLayout.findViewById(R.id.tv_level);
		userNameView = (TextView) userInfoLayout.findViewById(R.id.tv_user_name);
		babyView1 = (TextView) userInfoLayout.findViewById(R.id.tv_baby_1);
		babyView2 = (TextView) userInfoLayout.findViewById(R.id.tv_baby_2);
		babyView3 = (TextView) userInfoLayout.findViewById(R.id.tv_baby_3);

		babyView = (TextView) findViewById(R.id.tv_my_baby);
		storyView = (TextView) findViewById(R.id.tv_my_story);
		favoritesView = (TextView) findViewById(R.id.tv_my_favorites);

		noticeView = (TextView) findViewById(R.id.tv_notice);// 消息我的界面
		noticeBadge = (BadgeView) findViewById(R.id.tv_notice_badge);

		themeView = (TextView) findViewById(R.id.tv_theme);// 主题我的界面
		themeBadge = (BadgeView) findViewById(R.id.tv_theme_badge);

		friendsView = (TextView) findViewById(R.id.tv_my_friends);
		memberView = (TextView) findViewById(R.id.tv_member);

		recommendedView = (TextView) findViewById(R.id.tv_recommended);
		setUpView = (TextView) findViewById(R.id.tv_set_up);
		customerServiceView = (TextView) findViewById(R.id.tv_contact_customer_service);

		inventoryView = (TextView) findViewById(R.id.tv_my_inventory);
		pregnancyDivider = findViewById(R.id.view_1_5);
		walletView = (TextView) findViewById(R.id.tv_my_wallet);
		invitationCodeView = (TextView) findViewById(R.id.tv_my_InvitationCode);
		scanView = (TextView) findViewById(R.id.tv_my_Sweep);
		integralExchangeView = (TextView) findViewById(R.id.tv_my_IntegralExchange);

		tvTitle.setText("");

		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.my_msg);

		babyViews = new TextView[3];
		babyViews[0] = babyView1;
		babyViews[1] = babyView2;
		babyViews[2] = babyView3;

		// Every one of the 15 slots must be filled, because resetMenuBackgrounds calls
		// setBackgroundColor on each slot. Adding an entry means enlarging the array and assigning
		// the new index.
		menuItems = new TextView[15];
		menuItems[0] = babyView;
		menuItems[1] = storyView;
		menuItems[2] = themeView;
		menuItems[3] = favoritesView;
		menuItems[4] = friendsView;
		menuItems[5] = inventoryView;
		menuItems[6] = integralExchangeView;
		menuItems[7] = walletView;
		menuItems[8] = memberView;
		menuItems[9] = invitationCodeView;
		menuItems[10] = scanView;
		menuItems[11] = noticeView;
		menuItems[12] = customerServiceView;
		menuItems[13] = recommendedView;
		menuItems[14] = setUpView;

		// Clears every menu background before any click has happened.
		resetMenuBackgrounds();

		babyView.setOnClickListener(this);
		storyView.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		recommendedView.setOnClickListener(this);
		setUpView.setOnClickListener(this);
		customerServiceView.setOnClickListener(this);
		favoritesView.setOnClickListener(this);
		inventoryView.setOnClickListener(this);
		walletView.setOnClickListener(this);
		userAvatar.setOnClickListener(this);
		memberView.setOnClickListener(this);
		themeView.setOnClickListener(this);
		notLoggedInLayout.setOnClickListener(this);
		integralExchangeView.setOnClickListener(this);
		invitationCodeView.setOnClickListener(this);
		scanView.setOnClickListener(this);
		friendsView.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		phoneTipView.setOnClickListener(this);
	}

	/**
	 * Resets all entries first, so at most one menu item is highlighted at a time.
	 */
	private void highlightMenuItem(int index) {
		resetMenuBackgrounds();
		menuItems[index].setBackgroundColor(Color.parseColor(""));
	}

	private void resetMenuBackgrounds() {
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].setBackgroundColor(getResources().getColor(R.color.transparent));
		}
	}

	/**
	 * Builds the panel from locally stored User data only; loadUserInfo is what fetches it. When
	 * logged out, only the panel visibility changes.
	 */
	private void refreshUserInfo() {
		if (User.isLogin(context)) {
			setUserPanelVisibility(View.VISIBLE, View.GONE);
			if (new BaseCommon().JudgeIsVip(context)) {
				vipIcon.setImageResource(R.drawable.my_is_vip);
			} else {
				vipIcon.setImageResource(R.drawable.my_not_vip);
			}
			String userIcon = new User(context).getIcon();
			if (userIcon != null && (userIcon.indexOf(".jpg") != -1 || userIcon.indexOf(".png") != -1
					|| userIcon.indexOf(".gif") != -1)) {
				// A random query suffix is appended, turning "a.png" into something like
				// "a.png?123". The image loader then treats each refresh as a new URI instead of
				// reusing an image cached under the old one.
				String u = BaseCommon.randomNumber();
				userIcon = userIcon + "?" + u;
				imageLoader.displayImage(userIcon, userAvatar);
				imageLoader.displayImage(userIcon, userBgIcon);
			} else {
				// Only the avatar falls back to the default drawable, and the background image
				// keeps whatever it showed before.
				userAvatar.setImageResource(R.drawable.avatar_default);
			}
			String userName = new User(context).getUsername();
			if (userName != null && !userName.equals("")) {
				userNameView.setText(userName);
			} else {
				userNameView.setText("");
			}
		} else {
			setUserPanelVisibility(View.GONE, View.VISIBLE);
		}
	}

	/**
	 * clear() empties the old list object before the field is reassigned to the DAO result. With
	 * two stored babies, slots 0 and 1 become visible and slot 2 is hidden. The text loop also
	 * stops at three.
	 */
	private void refreshBabyList() {
		babies.clear();
		babies = babyDao.find();
		if (babies != null && babies.size() > 0) {
			for (int i = 0; i < babyViews.length; i++) {
				if (i < babies.size()) {
					babyViews[i].setVisibility(View.VISIBLE);
				} else {
					babyViews[i].setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < babies.size() && i < 3; i++) {
				String birthday = babies.get(i).getBirthday();
				String b_sex = babies.get(i).getB_sex();
				if (birthday != null && !birthday.equals("")) {
					// A b_sex of "2" skips the age calculation for that slot.
					if (b_sex != null && b_sex.equals("2")) {
						if (i < babyViews.length) {
							babyViews[i].setText("");
						}
					} else {
						// The age span runs from the birthday to today's formatted date, and only
						// the first element of the result is shown.
						String day = DateUtil.calcDateSpan(birthday, DateUtil2.getFormateCreatedDate3(), false)[0].toString();
						if (day.equals("")) {
							DateUtil.truncateDate(birthday);
							if (i < babyViews.length) {
								babyViews[i].setText("");
							}
						} else {
							if (i < babyViews.length) {
								babyViews[i].setText(("0".equals(b_sex) ? "" : "") + "  " + day);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * When online, the fetch and login check run on a worker thread, followed by message 6 or 7.
	 * When offline and logged out, message 7 is sent at once. When offline and logged in, nothing
	 * is sent, and the panel keeps its previous state.
	 */
	private void loadUserInfo() {
		if (new DeviceUtil().isNetworkConnected(context)) {
			new Thread(new Runnable() {
				public void run() {
					if (User.isLogin(context)) {
						new Register().getUserInfo(context, "", "");
						handler.sendMessage(handler.obtainMessage(6));
					} else {
						handler.sendMessage(handler.obtainMessage(7));
					}
				}
			}).start();
		} else if (!User.isLogin(context)) {
			handler.sendMessage(handler.obtainMessage(7));
		}

	}

	/**
	 * Badge counts are fetched off the main thread and applied by message 9. When offline, only
	 * tvBadge is hidden, and the other two badges keep their state.
	 */
	private void loadNewsBadges() {
		if (new DeviceUtil().isNetworkConnected(context)) {
			new Thread(new Runnable() {
				public void run() {
					String[] badge = new NewsInfo().newInfo(context);
					handler.sendMessage(handler.obtainMessage(9, badge));
				}
			}).start();

		} else {
			tvBadge.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches from the server only while the in-memory list is empty, and posts 3 only when the
	 * fetch returns at least one baby. A non-empty list posts 8 to redraw from the DAO instead.
	 */
	private void getBabyInfo() {
		new Thread(new Runnable() {
			public void run() {
				if (babies == null || babies.size() == 0 || babies.equals("")) {
					List<Baby> list = Babies.babyListData(context);
					if (list != null && list.size() > 0) {
						babies = list;
						handler.sendEmptyMessage(3);
					}
				} else {
					handler.sendMessage(handler.obtainMessage(8));
				}
			}
		}).start();
	}

	/**
	 * The unchecked casts rely on Check.getAreaArrayList returning the area names, type names and
	 * detail lists in that order. This replaces the empty lists created in onCreate.
	 */
	private void getInventoryData() {
		Object[] data = Check.getAreaArrayList(context);
		areaNames = (List<String>) data[0];
		typeNames = (List<String>) data[1];
		detailLists = (List<List<Check>>) data[2];
	}

	/**
	 * Receives notice-state broadcasts. The two names that onResume broadcasts are ignored. Other
	 * names may change msgButton's background. Any exception, such as from a missing extra, is
	 * caught and printed.
	 */
	public static class NoticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String name = intent.getStringExtra("name");
				if (!name.equals("有新的系统通知") && !name.equals("没有新的系统通知")) {
					if (name.equals("")) {
						try {
							msgButton.setBackgroundResource(R.drawable.my_new_msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (name.equals("")) {
						try {
							msgButton.setBackgroundResource(R.drawable.my_msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns early when no uid is stored. Otherwise it formats the VIP end time into the bundle
	 * and sets bbsLevel before posting message 1, so the handler sees both together.
	 */
	private void getMoney() {
		new Thread(new Runnable() {
			public void run() {
				if (new User(context).getUid() == null || new User(context).getUid().equals("")) {
					return;
				}
				List<User> userArr = new Register().getUserInfo(context, "", "");
				if (userArr != null && userArr.size() > 0) {
					String vipTime = userArr.get(0).getVip_end_at();
					Bundle bun = new Bundle();
					bun.putString("vipTime", new DateUtil2().formatDate(vipTime));
					bun.putString("credit", userArr.get(0).getCredit());
					bbsLevel = userArr.get(0).getBbs_level();
					handler.sendMessage(handler.obtainMessage(1, bun));
				}
			}
		}).start();
	}

	/**
	 * Highlights the clicked menu item first, then dispatches by view identity. Most entries need
	 * a login and show a toast otherwise.
	 */
	public void onClick(View v) {
		onMenuViewClicked(v);
		if (v == storyView) // 我的故事
		{
			if (User.isLogin(context)) {
				MobclickAgent.onEvent(context, "clicked_my_story", "我的界面的我的故事");
				startActivity(new Intent(context, FavoriteListActivity.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}
		} else if (v == noticeView) // 我的消息
		{
			if (User.isLogin(context)) {
				startActivity(new Intent(context, InfoNotification.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == recommendedView) // 推荐有奖
		{
			startActivity(new Intent(context, InfoRecommendActivity.class));
			// The target screen is started first, and the toast is added only when no SD card is
			// available.
			if (!StorageUtil.isSdCardAvailable()) {
				Toast.makeText(MyActivity.this, "", Toast.LENGTH_LONG).show();
			}
		} else if (v == setUpView) // 设置
		{
			// This passes isLogin as true in every case, whatever the actual login state.
			startActivity(new Intent(MyActivity.this, SetUpActivity.class).putExtra("isLogin", true));
		} else if (v == customerServiceView) {
			// Needs a login and at least one of email or phone. Email is preferred, with phone as
			// the fallback identifier. With neither, the click does nothing. The help center opens
			// only from the init success callback.
			if (User.isLogin(context)) {
				String email = new User(context).getEmail();
				String phone = new User(context).getPhone();
				if (!StringUtil.isEmpty(email) || !StringUtil.isEmpty(phone)) {
					String emailstr = "";
					if (!StringUtil.isEmpty(email)) {
						emailstr = email;
					} else {
						emailstr = phone + "";
					}
					Kf5UserInfo userInfo = new Kf5UserInfo();
					userInfo.setAppId("");
					userInfo.setEmail(emailstr);

					userInfo.setHelpAddress("");
					userInfo.setName("");
					Kf5Manager.INSTANCE.init(context, userInfo, new Kf5Callback() {

						@Override
						public void onSuccess(String s) {
							Kf5Manager.INSTANCE.openHelpCenter(context);
						}

						@Override
						public void onFailure(String s) {

						}
					});
				}

			} else {
				new DeviceUtil().showToast(context, "");
			}

		} else if (v == favoritesView) // 我的收藏
		{
			if (User.isLogin(context)) {
				startActivity(new Intent(context, MyCollectActivity.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}
		} else if (v == inventoryView) // 我的备货
		{

			// The Serializable casts require the lists returned by Check.getAreaArrayList to be
			// serializable, or putExtra cannot accept them.
			startActivity(new Intent(context, MyInventoryActivity.class).putExtra("", (Serializable) areaNames)
					.putExtra("list_type", (Serializable) typeNames).putExtra("list_detail", (Serializable) detailLists));
		} else if (v == friendsView) // 我的关注
		{
			if (User.isLogin(context)) {
				startActivity(new Intent(context, MyFriendsActivity.class).putExtra("uid", new User(context).getUid()));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == notLoggedInLayout) {
			// The only entry point to login from this screen, through the logged-out panel.
			BaseCommon.jumpLoginActivity(context);

		} else if (v == userAvatar) {
			if (User.isLogin(context)) {
				startActivity(new Intent(context, InfoUserActivity.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == babyView) {
			if (User.isLogin(context)) {
				startActivity(new Intent(context, InfoBabyListActivity.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == walletView) // 我的钱包
		{
			if (User.isLogin(context)) {
				startActivity(new Intent(context, MyWalletActivity.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == invitationCodeView) // 邀请码
		{
			if (User.isLogin(context)) {
				startActivity(new Intent(context, MyInvitationCodeActivity.class));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == scanView) // 扫一扫
		{
			// Scanning needs no login.
			startActivity(new Intent(context, MipcaActivityCapture.class));
		} else if (v == integralExchangeView) // 我的积分兑换
		{
			if (User.isLogin(context)) {
				new DialogHelper().openDuiba(context, false, "");
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}
		} else if (v == memberView) // 会员中心
		{
			if (User.isLogin(context)) {
				new BaseCommon().gotoBuyVip(context, "vipCenter");
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == themeView) // 我的主题
		{
			if (User.isLogin(context)) {
				startActivity(new Intent(context, MyNewsActivity.class).putExtra("uid", new User(context).getUid())
						.putExtra("isShowPrivateLetter", true));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}
		} else if (v == btnRight) {
			if (User.isLogin(context)) {
				startActivity(new Intent(context, MyMsgActivity.class).putExtra("uid", new User(context).getUid()));
			} else {
				new DeviceUtil().showToast(context, "您还没有登录");
			}

		} else if (v == phoneTipView) {
			startActivity(new Intent(context, BoundPhoneActivity.class));
		}
	}

	/**
	 * context is set before babyDao and initViews use it. babies starts empty, so the first
	 * getBabyInfo in onResume fetches from the server. getMoney runs only here, not on each
	 * resume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		context = this;
		babyDao = new BabyDaoImpl(context);
		areaNames = new ArrayList<String>();
		typeNames = new ArrayList<String>();
		detailLists = new ArrayList<List<Check>>();
		imageLoader = ImageLoader.getInstance();
		preferences = getSharedPreferences("huodong", 0);
		babies = new ArrayList<Baby>();
		initViews();
		getInventoryData();
		getMoney();
	}

	/**
	 * Runs on every return to the screen. The user panel refresh is queued first, and the
	 * visibility changes below depend on the current stored login state.
	 */
	protected void onResume() {
		super.onResume();
		loadUserInfo();
		if (!User.isLogin(context)) {
			updatePregnancyVisibility(View.GONE);
			levelView.setVisibility(View.GONE);
			phoneTipView.setVisibility(View.GONE);
			tvBadge.setVisibility(View.GONE);
			themeBadge.setVisibility(View.GONE);
			noticeBadge.setVisibility(View.GONE);
		} else {
			loadNewsBadges();
			levelView.setVisibility(View.VISIBLE);
			updatePregnancyVisibility(View.VISIBLE);
			// The phone-binding tip appears only for a logged-in user with no stored phone.
			if (StringUtil.isEmpty(new User(context).getPhone())) {
				phoneTipView.setVisibility(View.VISIBLE);
			} else {
				phoneTipView.setVisibility(View.GONE);
			}
		}
		getBabyInfo();
		boolean newMeg = false;

		// A stored SYSTEMNEWS count above 0 sends the isnotice broadcast, but only when logged in,
		// and then the mainactivty isnew broadcast. A count of 0 sends isnew and isnotice, and
		// then isnew a second time from the block below.
		int sysMegFlg = preferences.getInt("SYSTEMNEWS", 0);
		if (sysMegFlg > 0) {
			newMeg = true;
			if (User.isLogin(context)) {
				Intent intent = new Intent();
				intent.setAction("babyplan.activity.myactivity.isnotice");
				intent.putExtra("name", "有新的系统通知");
				context.sendBroadcast(intent);
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("babyplan.activity.mainactivty.isnew");
			intent.putExtra("name", "没有新的系统通知");
			context.sendBroadcast(intent);
			Intent notice = new Intent();
			notice.setAction("babyplan.activity.myactivity.isnotice");
			notice.putExtra("name", "没有新的系统通知");
			context.sendBroadcast(notice);
		}

		if (newMeg) {
			Intent intent = new Intent();
			intent.setAction("babyplan.activity.mainactivty.isnew");
			intent.putExtra("name", "有新的系统通知");
			context.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("babyplan.activity.mainactivty.isnew");
			intent.putExtra("name", "没有新的系统通知");
			context.sendBroadcast(intent);
		}

	}
}
