/*
 * Binds a list of stories to rows that show a cover, a shortened title, a time and a download
 * icon, and runs a pay-then-download flow for them. In select mode, taps on a row or its icons add
 * or remove the row's index in checkedPositions, which callers read through getPosition. Otherwise
 * a row tap goes to the StoryBookItemListener, and a download-icon tap posts a pay request from a
 * worker thread. Worker threads never touch views: they send the handler lists of views and data,
 * and handleMessage starts the audio and image downloads, records the story as downloaded in
 * storyDb and updates the row.
 */
package com.renlavex.gst.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.fragment.ItemCheckListener;
import com.renlavex.gst.common.fragment.StoryBookItemListener;
import com.renlavex.gst.common.util.FileDownloader;
import com.renlavex.gst.common.util.SDCardSizeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 故事库列表适配器
 */

public class LoadedStoryAdapter extends BaseAdapter {

	private Context context;
	private List<LoadStory> stories;
	private StoryBookItemListener fragment;
	private ImageLoader2 imageLoader;
	/**
	 * Only the select-icon listener reads this list; it empties it when it holds exactly one
	 * entry, and nothing in this class adds to it.
	 */
	public ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
	private boolean selectMode;
	/**
	 * One-shot requests: the first getView call in select mode applies them and then resets them
	 * to false.
	 */
	private boolean selectAll;
	private boolean clearSelection;
	/**
	 * Holds row indexes, not story IDs, so each entry means whatever story currently sits at that
	 * index in stories.
	 */
	public Set<Integer> checkedPositions = new HashSet<Integer>();
	private String[] categoryNames;
	private String[] categoryIds;
	private String[] ageNames;
	private String[] ageIds;
	private String[] levelNames;
	private String[] levelIds;
	private String[] sortNames;
	private LoadStoryAdapter storyDb;
	private CommonUtils downloader;
	private ItemCheckListener loginListener;
	/**
	 * Positions downloaded while this adapter lives; getView checks it alongside is_already
	 * because handleMessage updates the database, not the LoadStory objects in stories.
	 */
	private Set<Integer> loadedPositions = new HashSet<Integer>();
	/**
	 * One folder for both cover images and audio files.
	 */
	private final String imageDir = Environment.getExternalStorageDirectory().toString() + "/myStoryImg/";
	private List<String> localIds = new ArrayList<String>();
	/**
	 * Final because this same list object is handed to FileDownloader; getAllMp3Name refills it in
	 * place instead of replacing it.
	 */
	private final List<String> localTitles = new ArrayList<String>();

	private LayoutInflater inflater;// 写入layouts内的xml的布局文件

	/**
	 * The filter arrays are only kept so they can be passed on to onStoryBookItemClick; selectAll
	 * and clearSelection take effect at the next select-mode getView.
	 */
	public LoadedStoryAdapter(Context context, List<LoadStory> stories,
			StoryBookItemListener fragment, boolean selectMode,
			boolean selectAll, boolean clearSelection, String[] categoryNames,
			String[] categoryIds, String[] ageNames, String[] ageIds,
			String[] levelNames, String[] levelIds, String[] sortNames,
			LoadStoryAdapter storyDb, ItemCheckListener loginListener) {
		this.context = context;
		this.stories = stories;
		this.fragment = fragment;
		this.selectMode = selectMode;
		this.selectAll = selectAll;
		this.clearSelection = clearSelection;
		this.categoryNames = categoryNames;
		this.categoryIds = categoryIds;
		this.ageNames = ageNames;
		this.ageIds = ageIds;
		this.levelNames = levelNames;
		this.levelIds = levelIds;
		this.sortNames = sortNames;
		inflater = LayoutInflater.from(context);
		this.storyDb = storyDb;
		this.loginListener = loginListener;
		imageLoader = new ImageLoader2(context);
		downloader = new CommonUtils();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so all
	 * view updates below run there. Every message carries a List<Object> whose slot order differs
	 * by what, and senders must match it exactly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Slots for what 0: loader icon, row layout, pay result string, story list, position.
			case 0: {
				@SuppressWarnings("unchecked")
				List<Object> l = (List<Object>) msg.obj;
				final ImageView loaderView = (ImageView) l.get(0);
				final LinearLayout detailLayout = (LinearLayout) l.get(1);
				final String message = (String) l.get(2);
				@SuppressWarnings("unchecked")
				final List<LoadStory> stories = (List<LoadStory>) l.get(3);
				final int position = (Integer) l.get(4);
				final String path = stories.get(position).path;
				StoragePaths.ensureDir(imageDir);
				if(path!=null && !path.trim().equals("")){
					String[] url = path.split("/");
					final String imageName = imageDir + url[url.length - 1];
				}
				// The cover image downloads in the background, while the database flag,
				// loadedPositions and the icon change right away without waiting for it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						downloader.downloadFileToDir(path, imageDir);
					}
				}).start(); 
				storyDb.updateIsAlready(stories.get(position).ID, "true");
				loadedPositions.add(position);
				loaderView.setImageResource(R.drawable.load_alread);
				detailLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));
				// A negative result is shown as a charge; for example "-5" displays "钙片-5". Zero,
				// positive or empty results show no dialog.
				if (message != null && !message.equals("")
						&& Integer.valueOf(message) < 0) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupView = inflater.inflate(R.layout.show_dialog,
							null);
					TextView textView = (TextView) popupView
							.findViewById(R.id.tv_paymoney);
					textView.setText("钙片" + message);
					final Dialog dialog = new Dialog(context, R.style.dialog);
					dialog.setContentView(popupView);
					dialog.show();
					// Closes the dialog after 500 ms by sending what 3, so dismissal runs on the
					// handler's thread and not on this worker.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(500);
								Message msg = new Message();
								msg.what = 3;
								msg.obj = dialog;
								handler.sendMessage(msg);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			}
			// Handles the already-present outcome: only a toast and the downloaded row colour,
			// with no database or icon change.
			case 1:
				@SuppressWarnings("unchecked")
				List<Object> s = (List<Object>) msg.obj;
				final LinearLayout layout = (LinearLayout) s.get(1);
				Toast.makeText(context, "已存在", Toast.LENGTH_SHORT).show();
				layout.setBackgroundColor(Color.parseColor("#FFFDF3"));

				break;
			// Slots for what 2: parsed result, position, loader icon, row layout, story list; a
			// null result means the pay request failed.
			case 2: {
				// 付费收藏的结果
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) msg.obj;
				String result = (String) list.get(0);
				final int position = (Integer) list.get(1);
				final ImageView loaderView = (ImageView) list.get(2);
				final LinearLayout detailLayout = (LinearLayout) list.get(3);
				@SuppressWarnings("unchecked")
				final List<LoadStory> stories = (List<LoadStory>) list.get(4);
				if (result != null) {
					// Stops further taps on the icon so a second paid request cannot start while
					// this download runs.
					loaderView.setClickable(false);
					final String title = stories.get(position).title;
					try {

						final String mp3Path = stories.get(position).mp3_path;
						// When the space check fails, nothing is downloaded and the story stays
						// not-downloaded.
						if (SDCardSizeUtil.isAvaiableSpace(1)) {
							File file = new File(imageDir);

							if (!file.exists()) {
								file.mkdirs();
							}
							// Runs on the handler's thread before the worker starts, so
							// localTitles is complete when FileDownloader receives it.
							getAllMp3Name();
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									FileDownloader loader = null;
									loader = new FileDownloader(mp3Path, imageDir,title, localTitles,true);
									loader.start();
									// A forced re-download (isAgin true) never reports "already there";
									// the static FileDownloader.result may hold another download's
									// outcome, so it is not read.
									int flag = 0;
									Message msg = new Message();
									List<Object> test = new ArrayList<Object>();
									test.add(loaderView);
									test.add(detailLayout);
									test.add(result);
									test.add(stories);
									test.add(position);
									if (flag == 0) {
										msg.obj = test;
										msg.what = 0;
										// Reports a download_a_story event to Umeng analytics
										// before the row is updated.
										MobclickAgent.onEvent(context,"download_a_story");
									} else if (flag == 1) {
										msg.obj = test;
										msg.what = 1;
									}
									handler.sendMessage(msg);
								}
							}).start();
						}else{
							Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "钙片不足，请稍后再试 ", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case 3:
				// Dismissal errors are only logged, so a failed dismiss cannot break message
				// handling.
				final Dialog dialog = (Dialog) msg.obj;
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * Rebuilds the titles of locally stored stories: the clear on localIds only empties the old
	 * list before it is replaced by the database result, and localTitles is then filled in the
	 * same order, one queryTitle call per ID.
	 */
	private void getAllMp3Name() {
		localIds.clear();
		localTitles.clear();
		localIds = storyDb.queryLocalId();
		for(int i = 0; i< localIds.size(); i++){
			String title = storyDb.queryTitle(localIds.get(i));
			localTitles.add(title);
		}
	}

	@Override
	public int getCount() {
		return stories.size();
	}

	@Override
	public Object getItem(int position) {
		return stories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns a new list, so the caller can change it without touching checkedPositions; the order
	 * follows HashSet iteration and is not guaranteed to be ascending.
	 */
	public List<Integer> getPosition() {
		List<Integer> positions = new ArrayList<Integer>();
		Iterator<Integer> iter = checkedPositions.iterator();
		while (iter.hasNext()) {
			positions.add(iter.next());
		}
		return positions;
	}

	/**
	 * Reuses convertView through its ViewHolder tag, so every visual state set here must be set on
	 * both branches or a recycled row keeps the previous row's look.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder finalHolder;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.story_loaded_item, null);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.load_detail_linearlayout);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.selectView = (ImageView) convertView.findViewById(R.id.iv_isselect);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.loaderView = (ImageView) convertView.findViewById(R.id.iv_loader);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = stories.get(position).title;
		// When isAscii reports true, titles of 18 or more characters become the first 16 plus
		// "..." (a 20-character title shows 19); otherwise the limit is 10 and the cut is at 8 (a
		// 12-character title shows 11).
		if(downloader.isAscii(title)){
			if (title != null && title.length() >= 18) {
				title = title.substring(0, 16) + "...";
				holder.titleView.setText(title);
			} else {
				holder.titleView.setText(title);
			}
		}else{
			if (title != null && title.length() >= 10) {
				title = title.substring(0, 8) + "...";
				holder.titleView.setText(title);
			} else {
				holder.titleView.setText(title);
			}
		}
		
		// The price always shows "0", whatever the story holds.
		holder.priceView.setText("0");
		holder.timeView.setText(downloader.normalizeColonPair(stories.get(position).time));
		if (stories.get(position).path != null
				&& !stories.get(position).path.toString().equals("")) {
			// Rows with a null or empty path skip the image load.
			imageLoader.displayImage(stories.get(position).path, holder.picView, 0, context);
		}
		// A story counts as downloaded when either the stored flag or this session's
		// loadedPositions says so; the else branch resets icon and background for recycled rows.
		if (stories.get(position).is_already.equals("true")
				|| loadedPositions.contains(position)) {
			holder.loaderView.setBackgroundResource(R.drawable.load_alread);
			holder.detailLayout.setBackgroundColor(Color.parseColor("#FFFDF3"));
		} else {
			holder.loaderView.setBackgroundResource(R.drawable.load_icon);
			holder.detailLayout.setBackgroundColor(Color.parseColor("#00000000"));
		}
		// The download icon is hidden in select mode, so no pay request can start from this
		// branch.
		if (selectMode) { // 选择模式
			holder.loaderView.setVisibility(View.GONE);
			finalHolder = holder;
			// A row tap toggles the index: delete icon shown means unchecked, select icon shown
			// means checked.
			holder.detailLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (checkedPositions.contains(position)) {
						finalHolder.deleteView.setVisibility(View.VISIBLE);
						finalHolder.selectView.setVisibility(View.GONE);
						checkedPositions.remove(position);
					} else {
						finalHolder.deleteView.setVisibility(View.GONE);
						finalHolder.selectView.setVisibility(View.VISIBLE);
						checkedPositions.add(position);
					}
				}
			});
			// Both flags are checked on every select-mode call but act once. If both are set, all
			// indexes 0 to size-1 are added and then at once cleared, so clearing wins.
			if (selectAll) {
				for (int i = 0; i < stories.size(); i++) {
					checkedPositions.add(i);
				}
				selectAll = false;
			}
			if (clearSelection) {
				checkedPositions.clear();
				clearSelection = false;
			}
			// Applied after the flags so the row reflects any select-all or clear just done.
			if (checkedPositions.contains(position)) {
				holder.deleteView.setVisibility(View.GONE);
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.selectView.setVisibility(View.GONE);
			}
			// Tapping the delete icon only checks the row; unchecking is done by the select icon
			// or a row tap.
			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finalHolder.deleteView.setVisibility(View.GONE);
					finalHolder.selectView.setVisibility(View.VISIBLE);
					checkedPositions.add(position);
				}
			});
			// Shows the delete icon again; when selectedIndexes holds exactly one entry that list
			// is emptied, otherwise the index leaves checkedPositions.
			holder.selectView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finalHolder.deleteView.setVisibility(View.VISIBLE);
					finalHolder.selectView.setVisibility(View.GONE);
					if(selectedIndexes.size() ==1){
						selectedIndexes.clear();
					}else{
						checkedPositions.remove(position);
					}
				}
			});
		} else { // 非选择模式
			holder.loaderView.setVisibility(View.VISIBLE);
			// The filter arrays are passed with ageIds before ageNames, an order that differs from
			// the constructor's.
			holder.detailLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.onStoryBookItemClick(position, categoryNames, categoryIds,
							ageIds, ageNames, levelNames, levelIds, sortNames, null, null );
				}
			});
			finalHolder = holder;
			holder.loaderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a story whose flag is exactly "false" starts the flow; any other value
					// ignores the tap.
					if (stories.get(position).is_already.equals("false")) {
						final SharedPreferences preferences = context
								.getSharedPreferences("USER", Context.MODE_PRIVATE);
						final String email = preferences.getString("EMAIL", null);
						// With no saved email no request is made; the listener receives the loader
						// icon and true instead.
						if (email == null) {
							if (loginListener != null) {
								loginListener.onItemCheck(finalHolder.loaderView, true);
							}
						} else {
							// The network call runs off the handler's thread and returns its
							// result only by message what 2, so the row views are touched only in
							// handleMessage.
							new Thread(new Runnable() {

								@Override
								public void run() {
									AppConfig ac = new AppConfig();
									String url = ac.getServerUrl(context) 
											+ "controller=pay&action=AddFavoritesByPay";
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("email",
											email));
									params.add(new BasicNameValuePair(
											"artical_id", stories.get(position).artical_id));
									String result = WebService
											.postForm(url, params);
									result = WebService.parsePayMoney(result);
									Message msg = new Message();
									msg.what = 2;
									List<Object> list = new ArrayList<Object>();
									list.add(result);
									list.add(position);
									list.add(finalHolder.loaderView);
									list.add(finalHolder.detailLayout);
									list.add(stories);
									msg.obj = list;
									handler.sendMessage(msg);
								}
							}).start();
						}
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout detailLayout;
        private ImageView picView;
        private ImageView deleteView;
        private ImageView selectView;
        private TextView titleView;
        private TextView timeView;
        private ImageView loaderView;
        private TextView priceView;
	}
}
