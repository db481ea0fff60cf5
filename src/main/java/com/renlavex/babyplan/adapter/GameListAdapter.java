/*
 * Feeds a list where each row shows up to two games side by side, each with a picture, a name and
 * a status button. getView works out each game's state from the download records kept by GamePrefs
 * and from the stored file names: not yet available, download, view, upgrade or, in edit mode,
 * delete. It saves that state on the GameAll with setGmStatus, and the click listeners later
 * branch on the saved value. A tap can ask for VIP or login, start the two DownLoaderTask
 * downloads, delete local files, or launch the game after filling GameResourceSetting. Other taps
 * fill the static GameDialogData and show the detail views that bindDetailViews supplied, so
 * bindDetailViews must run before any tap that reaches that panel.
 */
package com.renlavex.babyplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.game.BuiltinGameSource;
import com.renlavex.babyplan.activity.wholeplan.GameActivity;
import com.renlavex.babyplan.activity.wholeplan.GameResourceSetting;
import com.renlavex.babyplan.activity.wholeplan.VerticalGameActivity;
import com.renlavex.babyplan.add.base.GameAll;
import com.renlavex.babyplan.models.GameDialogData;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.util.StorageUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.data.GameList;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.DownLoaderTask;
import com.renlavex.gst.common.util.PackageUtil;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One list item is one row of gameGroups. getView reads slot 0 as the left game and slot 1 as the
 * right game, and a null in slot 1 hides the right half of the row.
 */
public class GameListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Every row list must hold at least two entries, because getView calls get(1) without checking
	 * the size. pairs() always builds rows of exactly two.
	 */
	private List<List<GameAll>> gameGroups;
	/**
	 * When true, a downloaded game shows a delete button instead of view or upgrade. Rows pick up
	 * a change only the next time getView binds them.
	 */
	private boolean editable = false;
	private ImageLoader imageLoader;
	/**
	 * Static, so all adapters share one instance, and each constructor call replaces it. Clicks
	 * write the chosen game into it, and getGameDialogData hands out the same object.
	 */
	private static GameDialogData gameDialogData;
	private Context context;
	/**
	 * The detail panel and its fields stay null until bindDetailViews is called. Every tap that
	 * shows the panel writes into them directly.
	 */
	RelativeLayout detailLayout;
	TextView introText;
	TextView sizeText;
	Button openButton;
	Button deleteButton;
	TextView titleAliasText;
	private boolean vipHidden;
	/**
	 * Passed unchanged to every DownLoaderTask this adapter starts. The category constructor
	 * passes null here.
	 */
	private Button actionButton;

	// vipHidden 为true时 vip游戏不显示购买图标
	public GameListAdapter(Context context, List<List<GameAll>> gameGroups, boolean editable, boolean vipHidden, Button actionButton) {
		this.context = context;
		this.gameGroups = gameGroups;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		this.editable = editable;
		gameDialogData = new GameDialogData();
		this.vipHidden = vipHidden;
		this.actionButton = actionButton;
	}

	/** The games of one category, two a row, as the game list screen shows them. */
	public GameListAdapter(Context context, List<GameList> games, String categoryId, boolean editable) {
		this(context, pairs(games), editable, false, null);
	}

	/**
	 * Groups the games two per row and fills an empty right slot with null. For example, five
	 * games give [g0,g1], [g2,g3], [g4,null]. A null or empty list gives no rows.
	 */
	private static List<List<GameAll>> pairs(List<GameList> games) {
		List<List<GameAll>> rows = new ArrayList<List<GameAll>>();
		for (int i = 0; games != null && i < games.size(); i += 2) {
			List<GameAll> row = new ArrayList<GameAll>();
			row.add(gameAll(games.get(i)));
			row.add(i + 1 < games.size() ? gameAll(games.get(i + 1)) : null);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Copies only the listed fields into a new GameAll. The name and is_vip are left at GameAll's
	 * defaults. is_new is forced to "0", so these games never show the new badge.
	 */
	private static GameAll gameAll(GameList game) {
		GameAll all = new GameAll();
		all.setId(game.getId());
		all.setImage(game.getImage());
		all.setTitle(game.getTitle());
		all.setTitle_en(game.getTitle_en());
		all.setTitle_alias(game.getTitle_alias());
		all.setIntro_text(game.getIntrotext());
		all.setSucai_url(game.getUrl());
		all.setSucai_size(game.getSize());
		all.setSucai_so_url(game.getSoUrl());
		all.setSucai_so_size(game.getSoSize());
		all.setIs_new("0");
		return all;
	}

	/**
	 * Returns true only when is_vip is exactly "1". A null game, or any other is_vip value, gives
	 * false.
	 */
	private boolean isVipGame(GameAll game) {
		boolean isVip = false;
		if (game != null && !game.equals("")) {
			String tip = game.getIs_vip();
			if (!StringUtil.isEmpty(tip) && tip.equals("1")) {
				isVip = true;
			}
		}
		return isVip;
	}

	// 提示开通VIP
	private void promptVip() {
		if (User.isLogin(context)) {
			new BaseCommon().gotoBuyVip(context, "gameVip");
		} else {
			BaseCommon.jumpLoginActivity(context);
		}
	}
	
	//打开raz包
	private void openRazApp() {
		PackageUtil.launcherOrGotoMarket(context, "com.renlavex.raz", "com.renlavex.raz.OpeningAnimationActivity");
	}

	/**
	 * Clears the shared dialog fields and sets isVip back to "0". so_url, so_size and title keep
	 * their previous values.
	 */
	public void resetGameDialogData() {
		gameDialogData.bt_game_status2 = null;
		gameDialogData.dlSavePath = "";
		gameDialogData.downloadUrl = "";
		gameDialogData.game_content = "";
		gameDialogData.game_id = "";
		gameDialogData.game_size = "";
		gameDialogData.game_title = "";
		gameDialogData.isDownload = false;
		gameDialogData.title_en = "";
		gameDialogData.title_alis = "";
		gameDialogData.isVip = "0";
	}

	/**
	 * Stores the detail-panel views that the click listeners fill. Call it before the list can be
	 * tapped.
	 */
	public void bindDetailViews(RelativeLayout detailLayout, Button openButton, Button deleteButton, TextView titleAliasText, TextView introText, TextView sizeText) {
		this.detailLayout = detailLayout;
		this.openButton = openButton;
		this.deleteButton = deleteButton;
		this.titleAliasText = titleAliasText;
		this.introText = introText;
		this.sizeText = sizeText;
	}

	@Override
	public int getCount() {
		return gameGroups.size();
	}

	/**
	 * Always returns the static instance, which holds whichever game was tapped last in any
	 * adapter.
	 */
	public GameDialogData getGameDialogData() {
		return gameDialogData;
	}

	@Override
	public Object getItem(int position) {
		return gameGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the layout only for a new view and caches the found children in the tag. A
		// recycled view reuses its cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gamelist_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.nameText = (TextView) convertView.findViewById(R.id.game_name);
			holder.nameText2 = (TextView) convertView.findViewById(R.id.game_name2);
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rl_layout1);
			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rl_layout2);
			holder.itemBg = (LinearLayout) convertView.findViewById(R.id.bg_game_item);
			holder.itemBg2 = (LinearLayout) convertView.findViewById(R.id.bg_game_item2);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.picView2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
			holder.vipBadge = (ImageView) convertView.findViewById(R.id.iv_pic_vip);
			holder.vipBadge2 = (ImageView) convertView.findViewById(R.id.iv_pic2_vip);
			holder.statusButton = (Button) convertView.findViewById(R.id.bt_game_status);
			holder.statusButton2 = (Button) convertView.findViewById(R.id.bt_game_status2);
			holder.newBadge = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.newBadge2 = (ImageView) convertView.findViewById(R.id.iv_new2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<GameAll> gas = new ArrayList<GameAll>();
		// The row list itself is used, not a copy, so setGmStatus below changes the GameAll
		// objects held in gameGroups.
		gas = gameGroups.get(position);
		// An empty or null row is left unbound, but the VIP badge listeners after this block are
		// still set.
		if (gas != null && gas.size() > 0) {
			final GameAll firstGame = gas.get(0);
			if (firstGame != null) {
				String titleStr = firstGame.getName();
				// The header text shows only when the left game has a non-empty name. Otherwise it
				// is hidden, so a recycled view does not keep an old header.
				if (titleStr != null && !titleStr.equals("")) {
					holder.titleText.setVisibility(View.VISIBLE);
					holder.titleText.setText(titleStr);
				} else {
					holder.titleText.setVisibility(View.GONE);
				}
				String f_name = firstGame.getTitle();
				holder.nameText.setText(f_name);
				String f_image = firstGame.getImage();
				// This one resource-style image value is shown from a packaged drawable URI
				// instead of being passed to the image loader as it is.
				if (f_image.equals("resource://ReadA2Z")) {
					imageLoader.displayImage("drawable://2130838515", holder.picView);
				} else {
					imageLoader.displayImage(f_image, holder.picView);
				}
				// The new badge shows only when is_new is exactly "1". Both cases set visibility,
				// so a recycled view is reset.
				if (firstGame.getIs_new().equals("1")) {
					holder.newBadge.setVisibility(View.VISIBLE);
				} else {
					holder.newBadge.setVisibility(View.GONE);
				}
			}
			// A null right slot hides the right half, as in the last row from pairs() when the
			// number of games is odd.
			final GameAll secondGame = gas.get(1);
			if (secondGame != null) {
				holder.layout2.setVisibility(View.VISIBLE);
				String s_name = secondGame.getTitle();
				holder.nameText2.setText(s_name);
				String s_image = secondGame.getImage();
				imageLoader.displayImage(s_image, holder.picView2);
				if (secondGame.getIs_new().equals("1")) {
					holder.newBadge2.setVisibility(View.VISIBLE);
				} else {
					holder.newBadge2.setVisibility(View.GONE);
				}
			} else {
				holder.layout2.setVisibility(View.GONE);
			}
			// Works out the left game's state in order: Raz game, then downloaded, then not
			// downloaded. The first test that matches decides the label, the colour and the saved
			// status.
			if (firstGame != null) {
				if (isVipGame(firstGame) && !vipHidden) {
					holder.vipBadge.setVisibility(View.VISIBLE);
				} else {
					holder.vipBadge.setVisibility(View.GONE);
				}
				// A Raz game ignores the download records. It shows view when the Raz app is
				// installed and download when it is not.
				if (BuiltinGameSource.isRazGame(firstGame)) {
					// Raz自带游戏，显示"下载"或"查看"
					if (BuiltinGameSource.isRazInstalled(context)) {
						holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.chakanColor));
						holder.statusButton.setText("查看");
						gas.get(0).setGmStatus(AppConfig.typeThird);
					} else {
						holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
						holder.statusButton.setText("下载");
						gas.get(0).setGmStatus(AppConfig.typeSecond);
					}
				} else if (GamePrefs.isGameDownloaded(context, firstGame.getId())) {
					// In edit mode every downloaded game shows delete, with status typeFifth,
					// whether or not its files are current.
					if (editable) {
						holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.delColor));
						holder.statusButton.setText("删除");
						gas.get(0).setGmStatus(AppConfig.typeFifth);
					} else {
						try {
							URL soUrl = new URL(firstGame.getSucai_so_url());
							String sopath = new File(soUrl.getFile()).getName();
							URL gameUrl = new URL(firstGame.getSucai_url());
							String gamepath = new File(gameUrl.getFile()).getName();
							// 与本地存放的so包名和游戏包名比较
							if (sopath.equals(GamePrefs.getGameSoName(context, firstGame.getId())) && gamepath.equals(GamePrefs.getGameZipName(context, firstGame.getId()))) {
								holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.chakanColor));
								holder.statusButton.setText("查看");
								gas.get(0).setGmStatus(AppConfig.typeThird);
							} else {
								holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
								holder.statusButton.setText("升级");
								gas.get(0).setGmStatus(AppConfig.typeFourth);
							}
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					// A game with either URL null or empty shows a grey, not-yet-available label
					// (typeFirst). Only when both are present does it show download (typeSecond).
					if (firstGame.getSucai_url() == null || firstGame.getSucai_url().equals("") || firstGame.getSucai_so_url() == null || firstGame.getSucai_so_url().equals("")) {
						holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.grayBgColor));
						holder.statusButton.setText("暂未开启");
						gas.get(0).setGmStatus(AppConfig.typeFirst);
					} else {
						holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
						holder.statusButton.setText("下载");
						gas.get(0).setGmStatus(AppConfig.typeSecond);
					}
				}
			}
			// The right game follows the same rules as the left, except that there is no Raz
			// check, so a Raz game on the right is judged by its download records.
			if (secondGame != null) {
				if (isVipGame(secondGame) && !vipHidden) {
					holder.vipBadge2.setVisibility(View.VISIBLE);
				} else {
					holder.vipBadge2.setVisibility(View.GONE);
				}
				if (GamePrefs.isGameDownloaded(context, secondGame.getId())) {
					if (editable) {
						holder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.delColor));
						holder.statusButton2.setText("删除");
						gas.get(1).setGmStatus(AppConfig.typeFifth);
					} else {
						try {
							URL soUrl = new URL(secondGame.getSucai_so_url());
							String sopath = new File(soUrl.getFile()).getName();
							URL gameUrl = new URL(secondGame.getSucai_url());
							String gamepath = new File(gameUrl.getFile()).getName();
							// 与本地存放的so包名和游戏包名比较
							if (sopath.equals(GamePrefs.getGameSoName(context, secondGame.getId())) && gamepath.equals(GamePrefs.getGameZipName(context, secondGame.getId()))) {
								holder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.chakanColor));
								holder.statusButton2.setText("查看");
								gas.get(1).setGmStatus(AppConfig.typeThird);
							} else {
								holder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
								holder.statusButton2.setText("升级");
								gas.get(1).setGmStatus(AppConfig.typeFourth);
							}
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					if (secondGame.getSucai_url() == null || secondGame.getSucai_url().equals("") || secondGame.getSucai_so_url() == null || secondGame.getSucai_so_url().equals("")) {
						holder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.grayBgColor));
						holder.statusButton2.setText("暂未开启");
						gas.get(1).setGmStatus(AppConfig.typeFirst);
					} else {
						holder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
						holder.statusButton2.setText("下载");
						gas.get(1).setGmStatus(AppConfig.typeSecond);
					}
				}
			}
			// 左边按钮的监听事件
			final ViewHolder rowHolder = holder;
			holder.statusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (firstGame != null) {
						// The VIP prompt is skipped in delete mode and when the zip URL is empty.
						// That lets a VIP game be deleted, and lets a game without a URL reach the
						// not-available toast.
						if (isVipGame(firstGame) && !vipHidden && firstGame.getGmStatus() != AppConfig.typeFifth && !StringUtil.isEmpty(firstGame.getSucai_url())) {
							promptVip();
						} else {
							// As the icon listener, both URLs are checked for null and for empty.
							if (firstGame.getSucai_url() == null || firstGame.getSucai_url().equals("") || firstGame.getSucai_so_url() == null || firstGame.getSucai_so_url().equals("")) {
								Toast.makeText(context, "该游戏暂未开启！", Toast.LENGTH_LONG).show();
							} else {
								// 下载或升级
								if (BuiltinGameSource.isRazGame(firstGame)) {
                                    openRazApp();
								} else {
									// Opens the detail panel in play mode. This happens when the
									// status is view, or when it still says download but the
									// records now show the game as downloaded.
									if ((firstGame.getGmStatus() == AppConfig.typeThird)
											|| (GamePrefs.isGameDownloaded(context, firstGame.getId()) && firstGame.getGmStatus() == AppConfig.typeSecond)) {
										// Records the tapped game in the shared dialog data. The
										// bound detail views must not be null here.
										gameDialogData.title_en = firstGame.getTitle_en();
										gameDialogData.game_id = firstGame.getId();
										gameDialogData.game_title = firstGame.getTitle();
										gameDialogData.game_content = firstGame.getIntro_text();
										gameDialogData.game_size = firstGame.getSucai_size();
										gameDialogData.dlSavePath = AppConfig.gameDir;
										gameDialogData.bt_game_status2 = rowHolder.statusButton;
										gameDialogData.title_alis = firstGame.getTitle_alias();
										gameDialogData.title = firstGame.getTitle();
										gameDialogData.isVip = firstGame.getIs_vip();
										gameDialogData.so_url = firstGame.getSucai_so_url();
										gameDialogData.so_size = firstGame.getSucai_so_size();
										gameDialogData.isDownload = GamePrefs.isGameDownloaded(context, firstGame.getId());
										titleAliasText.setText(firstGame.getTitle_alias());
										introText.setText(firstGame.getIntro_text());
										sizeText.setText(firstGame.getSucai_size());
										openButton.setText("打开");
										deleteButton.setText("删除");
										detailLayout.setVisibility(View.VISIBLE);
									} else if (firstGame.getGmStatus() == AppConfig.typeSecond) {
										if (StorageUtil.isSdCardAvailable()) {
											// 统计游戏下载量
											TalkingDataCount talkingDataCount = new TalkingDataCount();
											talkingDataCount.gameDownloadCount(context, "下载开始", gameDialogData.game_title);
											// com.umeng下载游戏次数统计
											MobclickAgent.onEvent(context, "download_game", "下载");
											// 统计游戏点击量
											MobclickAgent.onEvent(context, "GameDownloadStart", firstGame.getTitle());
											rowHolder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.grayBgColor));
											rowHolder.statusButton.setText("正在下载");
											String savePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
											// Starts two separate tasks, first the so package and
											// then the game zip. Both get the same button and save
											// path, and each runs independently through execute().
											if (!firstGame.getSucai_so_url().equals("")) {
												DownLoaderTask task = new DownLoaderTask(firstGame.getSucai_so_url(), savePath, firstGame.getTitle_en(), rowHolder.statusButton, firstGame.getId(),
														firstGame.getTitle(), context, actionButton);
												task.execute();
											}
											if (!firstGame.getSucai_url().equals("")) {
												DownLoaderTask task = new DownLoaderTask(firstGame.getSucai_url(), savePath, firstGame.getTitle_en(), rowHolder.statusButton, firstGame.getId(),
														firstGame.getTitle(), context, actionButton);
												task.execute();
											}
										} else {
											Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！", Toast.LENGTH_LONG).show();
										}

									} else if (firstGame.getGmStatus() == AppConfig.typeFourth) {
										GamePrefs.clearGameDownloaded(context, firstGame.getId());
										// 删除so
										String soName = GamePrefs.getGameSoName(context, firstGame.getId());
										// Building a File does not touch the disk; only deleteFile
										// does, and only when a stored name exists.
										File soGameFile = new File(AppConfig.gameDir + soName);
										if (soName != null && !soName.equals("")) {
											TextUtil textUtil = new TextUtil();
											textUtil.deleteFile(soGameFile);
										}
										// 删除游戏zip包
										String gameZipName = GamePrefs.getGameZipName(context, firstGame.getId());
										File gameF = new File(AppConfig.gameDir + gameZipName);
										if (gameZipName != null && !gameZipName.equals("")) {
											TextUtil textUtil = new TextUtil();
											textUtil.deleteFile(gameF);
										}
										// 删除内部存储数据
										String sodir = context.getDir("libs", 0).getAbsolutePath() + "/" + soName;
										File soFile = new File(sodir);
										if (soName != null && !soName.equals("")) {
											TextUtil textUtil = new TextUtil();
											textUtil.deleteFile(soFile);
										}
										if (StorageUtil.isSdCardAvailable()) {
											// com.umeng下载游戏次数统计
											MobclickAgent.onEvent(context, "download_game", "下载");
											// 统计游戏下载量
											TalkingDataCount talkingDataCount = new TalkingDataCount();
											talkingDataCount.gameDownloadCount(context, "下载开始", gameDialogData.game_title);
											// 统计游戏点击量
											MobclickAgent.onEvent(context, "GameDownloadStart", firstGame.getTitle());
											rowHolder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.grayBgColor));
											rowHolder.statusButton.setText("正在下载");
											String savePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
											if (!firstGame.getSucai_so_url().equals("")) {
												DownLoaderTask task = new DownLoaderTask(firstGame.getSucai_so_url(), savePath, firstGame.getTitle_en(), rowHolder.statusButton, firstGame.getId(),
														firstGame.getTitle(), context, actionButton);
												task.execute();
											}
											if (!firstGame.getSucai_url().equals("")) {
												DownLoaderTask task = new DownLoaderTask(firstGame.getSucai_url(), savePath, firstGame.getTitle_en(), rowHolder.statusButton, firstGame.getId(),
														firstGame.getTitle(), context, actionButton);
												task.execute();
												// Saving the download status means a second tap
												// takes the download branch instead of running the
												// upgrade deletion again.
												firstGame.setGmStatus(AppConfig.typeSecond);
											}
											// Starting an upgrade also clears the new badge, both
											// on screen and on the GameAll.
											rowHolder.newBadge.setVisibility(View.GONE);
											firstGame.setIs_new("0");
										} else {
											Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！", Toast.LENGTH_LONG).show();
										}
									} else if (firstGame.getGmStatus() == AppConfig.typeFifth) {
										// Delete: the record is cleared and the button turns back
										// to download on the UI thread at once. The file removal
										// then runs on a separate thread so the list is not
										// blocked.
										GamePrefs.clearGameDownloaded(context, firstGame.getId());
										rowHolder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
										rowHolder.statusButton.setText("下载");
										firstGame.setGmStatus(AppConfig.typeSecond);
										new Thread(new Runnable() {
											@Override
											public void run() {
												// 删除so
												String soName = GamePrefs.getGameSoName(context, firstGame.getId());
												File soGameFile = new File(AppConfig.gameDir + soName);
												if (soName != null && !soName.equals("")) {
													TextUtil textUtil = new TextUtil();
													textUtil.deleteFile(soGameFile);
												}
												// 删除游戏zip包
												String gameZipName = GamePrefs.getGameZipName(context, firstGame.getId());
												File gameF = new File(AppConfig.gameDir + gameZipName);
												if (gameZipName != null && !gameZipName.equals("")) {
													TextUtil textUtil = new TextUtil();
													textUtil.deleteFile(gameF);
												}
												// 删除内部存储数据
												String sodir = context.getDir("libs", 0).getAbsolutePath() + "/" + soName;
												File soFile = new File(sodir);
												if (soName != null && !soName.equals("")) {
													TextUtil textUtil = new TextUtil();
													textUtil.deleteFile(soFile);
												}
												// 删除游戏文件夹
												File gameFolder = new File(AppConfig.gameDir + firstGame.getTitle_en());
												if (firstGame.getTitle_en() != null
														&& !firstGame.getTitle_en().equals("")) {
													TextUtil textUtil = new TextUtil();
													textUtil.deleteFile(gameFolder);
												}
											}
										}).start();
									}
								}
							}
						}
					}
				}
			});
			// 右边按钮的监听事件
			holder.statusButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right button follows the same steps as the left one, without the Raz
					// branch, and uses statusButton2 and newBadge2.
					if (secondGame != null) {
						if (isVipGame(secondGame) && !vipHidden && secondGame.getGmStatus() != AppConfig.typeFifth && !StringUtil.isEmpty(secondGame.getSucai_url())) {
							promptVip();
						} else {
							if (secondGame.getSucai_url() == null || secondGame.getSucai_url().equals("") || secondGame.getSucai_so_url() == null || secondGame.getSucai_so_url().equals("")) {
								Toast.makeText(context, "该游戏暂未开启！", Toast.LENGTH_LONG).show();
							} else {
								// 下载或升级
								if ((secondGame.getGmStatus() == AppConfig.typeThird)
										|| (GamePrefs.isGameDownloaded(context, secondGame.getId()) && secondGame.getGmStatus() == AppConfig.typeSecond)) {
									gameDialogData.title_en = secondGame.getTitle_en();
									gameDialogData.game_id = secondGame.getId();
									gameDialogData.game_title = secondGame.getTitle();
									gameDialogData.game_content = secondGame.getIntro_text();
									gameDialogData.game_size = secondGame.getSucai_size();
									gameDialogData.dlSavePath = AppConfig.gameDir;
									gameDialogData.bt_game_status2 = rowHolder.statusButton2;
									gameDialogData.title_alis = secondGame.getTitle_alias();
									gameDialogData.title = secondGame.getTitle();
									gameDialogData.isVip = secondGame.getIs_vip();
									gameDialogData.so_url = secondGame.getSucai_so_url();
									gameDialogData.so_size = secondGame.getSucai_so_size();
									gameDialogData.isDownload = GamePrefs.isGameDownloaded(context, secondGame.getId());
									titleAliasText.setText(secondGame.getTitle_alias());
									introText.setText(secondGame.getIntro_text());
									sizeText.setText(secondGame.getSucai_size());
									openButton.setText("打开");
									deleteButton.setText("删除");
									detailLayout.setVisibility(View.VISIBLE);
								} else if (secondGame.getGmStatus() == AppConfig.typeSecond) {
									if (StorageUtil.isSdCardAvailable()) {
										// 统计游戏下载量
										TalkingDataCount talkingDataCount = new TalkingDataCount();
										talkingDataCount.gameDownloadCount(context, "下载开始", gameDialogData.game_title);
										// com.umeng下载游戏次数统计
										MobclickAgent.onEvent(context, "download_game", "下载");
										// 统计游戏点击量
										MobclickAgent.onEvent(context, "GameDownloadStart", secondGame.getTitle());
										rowHolder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.grayBgColor));
										rowHolder.statusButton2.setText("正在下载");
										String savePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
										if (!secondGame.getSucai_so_url().equals("")) {
											DownLoaderTask task = new DownLoaderTask(secondGame.getSucai_so_url(), savePath, secondGame.getTitle_en(), rowHolder.statusButton2, secondGame.getId(),
													secondGame.getTitle(), context, actionButton);
											task.execute();
										}
										// Starts the second task, for the zip, after the so
										// package task, and gives both the right-hand button.
										if (!secondGame.getSucai_url().equals("")) {
											DownLoaderTask task = new DownLoaderTask(secondGame.getSucai_url(), savePath, secondGame.getTitle_en(), rowHolder.statusButton2, secondGame.getId(),
													secondGame.getTitle(), context, actionButton);
											task.execute();
										}
									} else {
										Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！", Toast.LENGTH_LONG).show();
									}
								} else if (secondGame.getGmStatus() == AppConfig.typeFourth) {
									// Upgrade for the right game: the same clearing and three
									// deletions as the left, followed by a fresh download of both
									// files.
									GamePrefs.clearGameDownloaded(context, secondGame.getId());
									// 删除so
									String soName = GamePrefs.getGameSoName(context, secondGame.getId());
									File soGameFile = new File(AppConfig.gameDir + soName);
									if (soName != null && !soName.equals("")) {
										TextUtil textUtil = new TextUtil();
										textUtil.deleteFile(soGameFile);
									}
									// 删除游戏zip包
									String gameZipName = GamePrefs.getGameZipName(context, secondGame.getId());
									File gameF = new File(AppConfig.gameDir + gameZipName);
									if (gameZipName != null && !gameZipName.equals("")) {
										TextUtil textUtil = new TextUtil();
										textUtil.deleteFile(gameF);
									}
									// 删除内部存储数据
									String sodir = context.getDir("libs", 0).getAbsolutePath() + "/" + soName;
									File soFile = new File(sodir);
									if (soName != null && !soName.equals("")) {
										TextUtil textUtil = new TextUtil();
										textUtil.deleteFile(soFile);
									}
									if (StorageUtil.isSdCardAvailable()) {
										// com.umeng下载游戏次数统计
										MobclickAgent.onEvent(context, "download_game", "下载");
										// 统计游戏下载量
										TalkingDataCount talkingDataCount = new TalkingDataCount();
										talkingDataCount.gameDownloadCount(context, "下载开始", gameDialogData.game_title);
										// 统计游戏点击量
										MobclickAgent.onEvent(context, "GameDownloadStart", secondGame.getTitle());
										rowHolder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.grayBgColor));
										rowHolder.statusButton2.setText("正在下载");
										String savePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
										if (!secondGame.getSucai_so_url().equals("")) {
											DownLoaderTask task = new DownLoaderTask(secondGame.getSucai_so_url(), savePath, secondGame.getTitle_en(), rowHolder.statusButton2, secondGame.getId(),
													secondGame.getTitle(), context, actionButton);
											task.execute();
										}
										if (!secondGame.getSucai_url().equals("")) {
											DownLoaderTask task = new DownLoaderTask(secondGame.getSucai_url(), savePath, secondGame.getTitle_en(), rowHolder.statusButton2, secondGame.getId(),
													secondGame.getTitle(), context, actionButton);
											task.execute();
											secondGame.setGmStatus(AppConfig.typeSecond);
										}
										rowHolder.newBadge2.setVisibility(View.GONE);
										secondGame.setIs_new("0");
									} else {
										Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！", Toast.LENGTH_LONG).show();
									}
								} else if (secondGame.getGmStatus() == AppConfig.typeFifth) {
									// Delete for the right game: the UI is reset now, and the
									// files and the title_en folder are removed on a background
									// thread.
									GamePrefs.clearGameDownloaded(context, secondGame.getId());
									rowHolder.statusButton2.setBackgroundColor(context.getResources().getColor(R.color.pinkColor));
									rowHolder.statusButton2.setText("下载");
									secondGame.setGmStatus(AppConfig.typeSecond);
									new Thread(new Runnable() {
										@Override
										public void run() {
											// 删除so
											String soName = GamePrefs.getGameSoName(context, secondGame.getId());
											File soGameFile = new File(AppConfig.gameDir + soName);
											if (soName != null && !soName.equals("")) {
												TextUtil textUtil = new TextUtil();
												textUtil.deleteFile(soGameFile);
											}
											// 删除游戏zip包
											String gameZipName = GamePrefs.getGameZipName(context, secondGame.getId());
											File gameF = new File(AppConfig.gameDir + gameZipName);
											if (gameZipName != null && !gameZipName.equals("")) {
												TextUtil textUtil = new TextUtil();
												textUtil.deleteFile(gameF);
											}
											// 删除内部存储数据
											String sodir = context.getDir("libs", 0).getAbsolutePath() + "/" + soName;
											File soFile = new File(sodir);
											if (soName != null && !soName.equals("")) {
												TextUtil textUtil = new TextUtil();
												textUtil.deleteFile(soFile);
											}
											// 删除游戏文件夹
											File gameFolder = new File(AppConfig.gameDir + secondGame.getTitle_en());
											if (secondGame.getTitle_en() != null && !secondGame.getTitle_en().equals("")) {
												TextUtil textUtil = new TextUtil();
												textUtil.deleteFile(gameFolder);
											}
										}
									}).start();
								}
							}
						}
					}

				}
			});

			// 游戏列表左侧图标监听，进入游戏或游戏详情
			holder.picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isVipGame(firstGame) && !vipHidden) {
						promptVip();
					} else {
						if (firstGame.getSucai_url() == null || firstGame.getSucai_url().equals("") || firstGame.getSucai_so_url() == null || firstGame.getSucai_so_url().equals("")) {
							Toast.makeText(context, "该游戏暂未开启！", Toast.LENGTH_LONG).show();
						} else {
							gameDialogData.isDownload = GamePrefs.isGameDownloaded(context, firstGame.getId());
							if (gameDialogData.isDownload) {
								// "0" is sent to the play statistics when no birthday is stored.
								// Otherwise the value comes from DateUtil.getTotalMonths applied
								// to the truncated birthday.
								String gameName = "0";
								Baby baby = new Baby(context);
								String birthday = baby.getBirthday();
								if (birthday != null && !birthday.equals("")) {
									gameName = DateUtil.getTotalMonths(DateUtil.truncateDate(birthday));
								}
								// 如果当前有音频在播放，则暂停
								if (MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying()) {
									Intent intent = new Intent();
									intent.setAction("babyplan.activity.mainactivty.isnew");
									intent.putExtra("name", "改变播放图标");
									intent.putExtra("state", "停止");
									context.sendBroadcast(intent);
									MyService.mMediaPlayer.pause();
								}
								// 统计游戏点击量
								TalkingDataCount talkingDataCount = new TalkingDataCount();
								talkingDataCount.gamePlayCount(context, gameName, firstGame.getTitle());
								// Umeng点击
								MobclickAgent.onEvent(context, "GameStart", firstGame.getTitle());
								// 游戏so
								String sodir = context.getDir("libs", 0).getAbsolutePath() + File.separator + GamePrefs.getGameSoName(context, firstGame.getId());
								GameResourceSetting.setSoPath(sodir);
								String savePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
								GameResourceSetting.setResourcePath(savePath + firstGame.getTitle_en() + File.separator);
								GameResourceSetting.setBabyID(new Baby(context).getBid() + "");
								GameResourceSetting.setGameName(firstGame.getTitle());
								// A title that exactly matches this one opens
								// VerticalGameActivity; every other game opens GameActivity. The
								// cast needs the adapter's context to be an Activity, or it throws
								// ClassCastException.
								if (firstGame.getTitle().equals("来来串串乐")) {
									((Activity) context).startActivity(new Intent(context, VerticalGameActivity.class));
								} else {
									((Activity) context).startActivity(new Intent(context, GameActivity.class));
								}
							} else if (BuiltinGameSource.isRazGame(firstGame) && BuiltinGameSource.isRazInstalled(context)) {
								BuiltinGameSource.openRaz(context);
							} else {
								// Download-mode panel: only this path sets downloadUrl. The open
								// and delete buttons are relabelled download and cancel.
								gameDialogData.bt_game_status2 = rowHolder.statusButton;
								gameDialogData.downloadUrl = firstGame.getSucai_url();
								gameDialogData.dlSavePath = AppConfig.gameDir;
								gameDialogData.title_en = firstGame.getTitle_en();
								gameDialogData.game_id = firstGame.getId();
								gameDialogData.game_title = firstGame.getTitle();
								gameDialogData.game_content = firstGame.getIntro_text();
								gameDialogData.game_size = firstGame.getSucai_size();
								gameDialogData.so_url = firstGame.getSucai_so_url();
								gameDialogData.so_size = firstGame.getSucai_so_size();
								gameDialogData.title = firstGame.getTitle();
								gameDialogData.isVip = firstGame.getIs_vip();
								gameDialogData.title_alis = firstGame.getTitle_alias();
								titleAliasText.setText(firstGame.getTitle_alias());
								introText.setText(firstGame.getIntro_text());
								sizeText.setText(firstGame.getSucai_size());
								openButton.setText("下载");
								deleteButton.setText("取消");
								detailLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});

			// 游戏列表右侧图标监听，进入游戏或游戏详情
			holder.picView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right picture works like the left one but has no Raz fallback, so a game
					// that is not downloaded always opens the download panel.
					if (isVipGame(secondGame) && !vipHidden) {
						promptVip();
					} else {
						if (secondGame.getSucai_url() == null || secondGame.getSucai_url().equals("") || secondGame.getSucai_so_url() == null || secondGame.getSucai_so_url().equals("")) {
							Toast.makeText(context, "该游戏暂未开启！", Toast.LENGTH_LONG).show();
						} else {
							gameDialogData.isDownload = GamePrefs.isGameDownloaded(context, secondGame.getId());
							if (gameDialogData.isDownload) {
								String gameName = "0";
								Baby baby = new Baby(context);
								String birthday = baby.getBirthday();
								if (birthday != null && !birthday.equals("")) {
									gameName = DateUtil.getTotalMonths(DateUtil.truncateDate(birthday));
								}
								// 如果当前有音频在播放，则暂停
								if (MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying()) {
									Intent intent = new Intent();
									intent.setAction("babyplan.activity.mainactivty.isnew");
									intent.putExtra("name", "改变播放图标");
									intent.putExtra("state", "停止");
									context.sendBroadcast(intent);
									MyService.mMediaPlayer.pause();
								}
								// 统计游戏点击量
								TalkingDataCount talkingDataCount = new TalkingDataCount();
								talkingDataCount.gamePlayCount(context, gameName, secondGame.getTitle());
								// Umeng点击
								MobclickAgent.onEvent(context, "GameStart", secondGame.getTitle());
								// 游戏so
								String sodir = context.getDir("libs", 0).getAbsolutePath() + File.separator + GamePrefs.getGameSoName(context, secondGame.getId());
								GameResourceSetting.setSoPath(sodir);
								String savePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
								GameResourceSetting.setResourcePath(savePath + secondGame.getTitle_en() + File.separator);
								GameResourceSetting.setBabyID(new Baby(context).getBid() + "");
								GameResourceSetting.setGameName(secondGame.getTitle());
								if (secondGame.getTitle().equals("来来串串乐")) {
									((Activity) context).startActivity(new Intent(context, VerticalGameActivity.class));
								} else {
									((Activity) context).startActivity(new Intent(context, GameActivity.class));
								}
							} else {
								gameDialogData.bt_game_status2 = rowHolder.statusButton2;
								gameDialogData.downloadUrl = secondGame.getSucai_url();
								gameDialogData.dlSavePath = AppConfig.gameDir;
								gameDialogData.title_en = secondGame.getTitle_en();
								gameDialogData.game_id = secondGame.getId();
								gameDialogData.game_title = secondGame.getTitle();
								gameDialogData.game_content = secondGame.getIntro_text();
								gameDialogData.game_size = secondGame.getSucai_size();
								gameDialogData.so_url = secondGame.getSucai_so_url();
								gameDialogData.so_size = secondGame.getSucai_so_size();
								gameDialogData.title = secondGame.getTitle();
								gameDialogData.isVip = secondGame.getIs_vip();
								gameDialogData.title_alis = secondGame.getTitle_alias();
								titleAliasText.setText(secondGame.getTitle_alias());
								introText.setText(secondGame.getIntro_text());
								sizeText.setText(secondGame.getSucai_size());
								openButton.setText("下载");
								deleteButton.setText("取消");
								detailLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}

		// The badge listeners are set on every bound view, including empty rows. A tap always goes
		// straight to the VIP or login prompt.
		holder.vipBadge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptVip();
			}
		});
		holder.vipBadge2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptVip();
			}
		});
		return convertView;
	}

	/**
	 * Holds the children found once for each inflated row, so rebinding avoids repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView titleText;
		TextView nameText;
		TextView nameText2;
		RelativeLayout layout1;
		RelativeLayout layout2;
		LinearLayout itemBg;
		LinearLayout itemBg2;
		ImageView picView;
		ImageView picView2;
		ImageView vipBadge;
		ImageView vipBadge2;
		ImageView newBadge;
		ImageView newBadge2;
		Button statusButton;
		Button statusButton2;
	}

	/**
	 * Only rows bound after this call change. The list must be refreshed, for example with
	 * notifyDataSetChanged, for rows already on screen to show delete or view.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

}
