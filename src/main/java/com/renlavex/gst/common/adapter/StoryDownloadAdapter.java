/*
 * Shows a list of story videos, each row with its title, time label and cover, and lets a
 * logged-in user download a story in ordinary or VIP quality. Tapping a row's download icon opens
 * a choice dialog. A background thread then posts the request and passes the parsed reply to the
 * shared handler as message 2. That handler checks free space and starts the file download on
 * another thread, which reports back as message 0 for a new download or 1 for an existing one.
 * Rows are marked as downloaded using the name list, the database flag and an in-memory position
 * set, all shared between rendering and the handler.
 */
package com.renlavex.gst.common.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.FileDownloader;
import com.renlavex.gst.common.util.SDCardSizeUtil;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.videos.VideoItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoryDownloadAdapter extends BaseAdapter {

	private Context context;
	private final LayoutInflater inflater;
	private String timeLabel;
	/**
	 * Story names treated as downloaded; getView matches row titles against it, and the download
	 * thread reads it after the downloader starts to choose message 0 or 1.
	 */
	private List<String> alreadyDownloadedNames;
	private LoadStoryAdapter storyDatabase;
	/**
	 * Positions marked downloaded while this adapter lives, so a recycled row at such a position
	 * keeps the downloaded icon and highlight.
	 */
	private Set<Integer> downloadedPositions = new HashSet<Integer>();

	private final List<VideoItem> videoItems;

	/**
	 * dbHelper displays row covers; imageLoader supplies the ASCII test and the cover-file
	 * download.
	 */
	private ImageLoader2 dbHelper;
	private CommonUtils imageLoader;

	/**
	 * Both the cover images and the downloaded story files go into this external-storage
	 * directory, which is created on demand before writing.
	 */
	private String storyImgDir = Environment.getExternalStorageDirectory()+ "/myStoryImg/";

	/**
	 * VIP state is read once here into isVip, which the download thread later combines with isHd.
	 */
	public StoryDownloadAdapter(Context context, List<VideoItem> apps,String karename, String timeLabel, List<String> mlist, LoadStoryAdapter storyDatabase, View layout, PopupWindow popupWindow) {
		this.videoItems = apps;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		this.timeLabel = timeLabel;
		this.alreadyDownloadedNames = mlist;
		this.storyDatabase = storyDatabase;

		dbHelper = new ImageLoader2(context);
		imageLoader = new CommonUtils();	
		if (new BaseCommon().JudgeIsVip(context)) {
			isVip = "1";
		} else {
			isVip = "0";
		}
	}

	public int getCount() {
		return videoItems.size();
	}

	/**
	 * Returns the boxed position, not the VideoItem; callers needing the item must index
	 * videoItems.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int viewPosition, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a new row; recycled rows reuse the holder from the
		// tag, so every per-row view state below is reset on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_story, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			holder.picImage = (ImageView) convertView.findViewById(R.id.storydetail_img_pic);
			holder.lockMask = (ImageView) convertView.findViewById(R.id.iv_mask_lock);
			holder.loadImage = (ImageView) convertView.findViewById(R.id.img_load);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.storydetail_item_rl);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.bookTitleView = (TextView) convertView.findViewById(R.id.tv_book_title);
			holder.clockImage = (ImageView) convertView.findViewById(R.id.iv_clock);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemLayout.setVisibility(View.VISIBLE);
		
		String videoName = videoItems.get(viewPosition).getName().toString();
		if (imageLoader.isAscii(videoName)) {
			if (videoName != null && videoName.length() >= 18) {
				holder.titleView.setText(videoName);
			} else {
				holder.titleView.setText(videoName);
			}
		} else {
			if (videoName != null && videoName.length() >= 10) {
				holder.titleView.setText(videoName);
			} else {
				holder.titleView.setText(videoName);
			}
		}
		holder.loadImage.setVisibility(View.GONE);
		holder.priceView.setVisibility(View.GONE);
		holder.bookTitleView.setText("");
		holder.timeView.setText(timeLabel);
		holder.clockImage.setVisibility(View.GONE);

		String picurl = videoItems.get(viewPosition).getPic_url();

		dbHelper.displayImage(picurl, holder.picImage, context);

		String url = videoItems.get(viewPosition).getVideo_url();
		String youkuId = videoItems.get(viewPosition).getYouku_id();

		// The lock mask appears only when the item has neither a video URL nor a Youku id.
		if (StringUtil.isEmpty(url) && StringUtil.isEmpty(youkuId)) {
			holder.lockMask.setVisibility(View.VISIBLE);
		} else {
			holder.lockMask.setVisibility(View.GONE);
		}
		holder.loadImage.setTag(viewPosition);
		
		// A row counts as downloaded when its title is in the name list and the database also
		// returns "true" for it; a listed name without that flag gets the normal icon and a
		// transparent background.
		if (alreadyDownloadedNames.contains(holder.titleView.getText())) {
			if (storyDatabase.queryIsAlready(holder.titleView.getText().toString()).equals("true")) {
				holder.loadImage.setImageResource(R.drawable.load_alread);
				holder.itemLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));
				downloadedPositions.add(viewPosition);
			}else {
				holder.loadImage.setImageResource(R.drawable.load_icon);
				holder.itemLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}
		} else {
			holder.loadImage.setImageResource(R.drawable.load_icon);
			holder.itemLayout.setBackgroundColor(Color.parseColor("#00000000"));
		}
		// Positions recorded by a finished download override the result above, so such a row stays
		// highlighted whatever the name list or database says.
		if (downloadedPositions != null) {
			List<Integer> positions = new ArrayList<Integer>();
			for (Integer i : downloadedPositions) {
				positions.add(i);
			}
			if (positions.contains(viewPosition)) {
				holder.loadImage.setImageResource(R.drawable.load_alread);
				holder.itemLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));
			}
		}
		
		final ViewHolder holderRef = holder;
		
		holder.loadImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// A user who is not logged in is sent to login instead of seeing the quality
				// dialog.
				if (!User.isLogin(context)) {
					BaseCommon.jumpLoginActivity(context);
				}else {
					final CharSequence[] items = { "高清音质版（VIP）", "普通版" };

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("下载故事");
					builder.setItems(items, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The quality check and the request run off the main thread. Option 0
							// is the VIP choice; for a non-VIP user it opens the VIP purchase flow
							// and returns without sending anything.
							new Thread(new Runnable() {
								public void run() {
									if (which == 0) {
										if (!new BaseCommon().JudgeIsVip(context)) {
											isHd = "0";
											new BaseCommon().gotoBuyVip(context, "story");
											return;
										} else {
											isHd = "1";
										}
									} else {
										isHd = "0";
									}

									String artId = videoItems.get(viewPosition).getId() + "";
									if (isHd.equals("0")) {
										MobclickAgent.onEvent(context, "download_a_story_ordinary");
									}else {
										MobclickAgent.onEvent(context, "download_a_story_hd");
									}
									// Posts email, article id and the ishd flag. The parsed reply
									// becomes element 0 of the message list, followed by the
									// position and the row's icon and layout, in the order case 2
									// reads them.
									String murl = new AppConfig().getBaseUrl(context) + "controller=pay&action=AddFavoritesByPay";
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									User user = new User(context);
									params.add(new BasicNameValuePair("email", user.getEmail()));
									params.add(new BasicNameValuePair("artical_id", artId));
									params.add(new BasicNameValuePair("ishd", isHd));
									String response = WebService.postForm(murl, params);
									response = WebService.parsePayMoney(response);

									Message m = new Message();
									m.what = 2;
									List<Object> list = new ArrayList<Object>();
									list.add(response);
									list.add(viewPosition);
									list.add(holderRef.loadImage);
									list.add(holderRef.itemLayout);
									m.obj = list;
									handler.sendMessage(m);
								}
							}).start();
						}
					}).show();

				}
			}
		});

		return convertView;
	}

	private String isHd = "0";
	private String isVip = "0";
	/**
	 * A Handler built without a Looper argument binds to the thread that creates the adapter. All
	 * view changes, toasts and dialogs happen here, while network and file work stay on the
	 * threads it spawns.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Object> list;
			switch (msg.what) {
			case 0:
				// Message 0's list order is icon, layout, reply, position, as built by the
				// download thread; this differs from message 2's order.
				list = (List<Object>) msg.obj;
				final ImageView loadImage = (ImageView) list.get(0);
				RelativeLayout itemLayout = (RelativeLayout) list.get(1);
				String mMessage = (String) list.get(2);
				final int position = (Integer) list.get(3);
				final String picUrl = videoItems.get(position).getPic_url();
				String picPath = null;
				com.renlavex.common.config.StoragePaths.ensureDir(storyImgDir);
				// The cover path is the directory plus the URL's last slash segment, e.g.
				// a/b/cover.jpg gives storyImgDir + "cover.jpg". An empty or null URL leaves
				// picPath null.
				if (picUrl != null && !picUrl.trim().equals("")) {
					String[] pics = picUrl.split("/");
					picPath = storyImgDir + pics[pics.length - 1];
				}
				new Thread(new Runnable() {
					public void run() {
						imageLoader.downloadFileToDir(picUrl, storyImgDir);
					}
				}).start();
				String videoUrl = videoItems.get(position).getVideo_url();
				String videoUrlHD = videoItems.get(position).getVideo_url();
				// Saves the story with the "true" downloaded flag, both URL fields and the item
				// id, so later getView calls find it through queryIsAlready.
				StoryInsert.storyInsert(videoItems.get(position).getName(), videoItems.get(position).getVideo_url(), picPath, timeLabel, "true", videoUrlHD, videoUrl, videoItems.get(position).getId() + "", storyDatabase, "0");

				loadImage.setImageResource(R.drawable.load_alread);
				itemLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));

				// A non-empty reply must parse as an integer. A negative value shows the amount
				// dialog, and message 3 dismisses it after a 500 ms sleep on a helper thread.
				if (mMessage != null && !mMessage.equals("")) {
					if (Integer.valueOf(mMessage) < 0) {
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View dialogView = inflater.inflate(R.layout.show_dialog, null);

						TextView moneyText = (TextView) dialogView.findViewById(R.id.tv_paymoney);
						moneyText.setText("钙片" + mMessage);
						final Dialog alertDialog = new Dialog(context, R.style.dialog);
						alertDialog.setContentView(dialogView);
						alertDialog.show();

						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(500);
									Message m = new Message();
									m.what = 3;
									m.obj = alertDialog;
									handler.sendMessage(m);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				break;
			case 1:
				// For an existing download this shows a toast, highlights the row and sets the
				// database flag through the id found by name; queryId must return a numeric string
				// for Integer.valueOf.
				list = (List<Object>) msg.obj;
				RelativeLayout itemLayout1 = (RelativeLayout) list.get(1);
				final int position1 = (Integer) list.get(3);
				Toast.makeText(context, "已存在", Toast.LENGTH_SHORT).show();
				itemLayout1.setBackgroundColor(Color.parseColor("#FFFDF3"));

				String name = videoItems.get(position1).getName();
				String idString = storyDatabase.queryId(name);
				storyDatabase.updateIsAlready(Integer.valueOf(idString), "true");
				break;
			case 2:
				list = (List<Object>) msg.obj;
				final String response = (String) list.get(0);
				final int position2 = (Integer) list.get(1);

				final ImageView loadImage1 = (ImageView) list.get(2);
				final RelativeLayout itemLayout2 = (RelativeLayout) list.get(3);

				// A null reply does nothing. Otherwise the icon is made unclickable, so further
				// taps on it are ignored.
				if (response != null) {
					loadImage1.setClickable(false);
					final String storyName = videoItems.get(position2).getName();
					try {
						// Requires the free space that SDCardSizeUtil checks for argument 1;
						// without it only a toast is shown.
						boolean isCount = SDCardSizeUtil.isAvaiableSpace(1);

						if (isCount) {
							File fileDirFile = new File(storyImgDir);
							if (!fileDirFile.exists()) {
								fileDirFile.mkdirs();
							}

							storyDatabase.openReadable();
							new Thread(new Runnable() {
								public void run() {
									String videoUrl;
									if (isVip.equals("1") && isHd.equals("1")) {
										videoUrl = videoItems.get(position2).getVideo_url();
									} else {
										videoUrl = videoItems.get(position2).getVideo_url();
									}
									FileDownloader loader = new FileDownloader(videoUrl, storyImgDir, storyName, alreadyDownloadedNames, false);
									loader.start();
									// Whether the name is in the list after start returns decides
									// the outcome: absent means a new download (message 0,
									// position recorded), present means it already exists (message
									// 1).
									int resuse = alreadyDownloadedNames.contains(storyName) ? 1 : 0;

									Message m = new Message();
									List<Object> list = new ArrayList<Object>();
									list.add(loadImage1);
									list.add(itemLayout2);
									list.add(response);
									list.add(position2);
									if (resuse == 0) {
										downloadedPositions.add(position2);
										m.obj = list;
										m.what = 0;
										MobclickAgent.onEvent(context, "download_a_story");
									} else if (resuse == 1) {
										m.obj = list;
										m.what = 1;
									}
									handler.sendMessage(m);
								}
							}).start();

						} else {
							Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				try {
					Dialog alertDialog = (Dialog) msg.obj;
					// Dismisses the dialog only if it is still showing, since it may already have
					// been closed.
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	class ViewHolder {

		private TextView titleView;
		private TextView timeView;
		private TextView priceView;
		private TextView bookTitleView;
		private ImageView loadImage;
		private ImageView picImage;
		private ImageView lockMask;
		private ImageView clockImage;
		private RelativeLayout itemLayout;
	}
}
