/*
 * Shows the videos for one item in a list headed by an advertising banner, with a description area
 * and a loading view that can retry. onCreateView shows a progress dialog and starts a
 * VideoLoadTask built from itemId. The task's fillData passes the result to showVideos, which
 * either fills a StoryDownloadAdapter or shows a load failure, then hides the dialog. A row click
 * flattens the current video list into parallel arrays for the StoryBookItemListener. onAttach
 * prepares the popup view and window that the adapter receives.
 */
package com.renlavex.gst.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.adapter.StoryDownloadAdapter;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.ShowPopupWindow;
import com.renlavex.gst.common.entity.CustomProgressDialog;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.newapi.base.Collection;
import com.renlavex.newapi.base.User;
import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthTask;
import com.renlavex.oauth.videos.VideoItem;
import com.renlavex.oauth.videos.biz.VideoItemBiz;

import java.util.ArrayList;
import java.util.List;

public class VideoItemFragment extends Fragment {
	private View headView;
	private RelativeLayout adLayout;
	private ImageView adImage;
	private ListView listView;
	private BookItemClickListener bookItemListener;
	private View gameBookLayout;
	private TextView descText;
	private LoadingView loadingView;
	private RelativeLayout descLayout;
	private String categoryName;
	private StoryBookItemListener storyBookListener;
	private Context context;
	private List<String> titles = new ArrayList<String>();
	private final List<String> allTitles = new ArrayList<String>();
	private LoadStoryAdapter storyAdapter;
	private String[] videoUrls;
	private String[] picUrls;
	private String[] attachUrls;
	private String[] videoNames;
	private String[] attachNames;
	private String[] videoIds;
	private String[] localFlags;
	private String[] youkuIds;
	private String[] localUrls;
	private String description;
	/**
	 * Replaced by each load result, so it is null after a failed load.
	 */
	private List<VideoItem> videos = new ArrayList<VideoItem>();
	private PopupWindow popupWindow;
	private View popupView; // 自定义显示在popupwindow中的view
	private List<String> collectionTids;

	/** 进度条 **/
	private CustomProgressDialog progressDialog = null;

	private String itemId;
	final private int loadingPage = 1;
	final private int emptyPage = 0;

	private void showAdLayout() {
		adLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the dialog only when none exists and shows it only while the activity is not
	 * finishing; context must be an Activity for the cast.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		if (context != null && !((Activity) context).isFinishing()) {
			progressDialog.show();
		}
	}

	private StoryDownloadAdapter adapter;

	/**
	 * While the activity finishes nothing is dismissed; otherwise the dialog is dismissed and
	 * dropped so the next showProgress builds a new one.
	 */
	private void hideProgress() {
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Sets collectionTids on a background thread: the user's collection tids when logged in, else
	 * an empty list.
	 */
	private void getTid() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isLogin = User.isLogin(context);
				if (isLogin) {
					collectionTids = Collection.getCollectionTid(context, 1);
				} else {
					collectionTids = new ArrayList<String>();
				}
			}
		}).start();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// savePopWindow returns the view at index 0 and the window at index 1.
		Object[] obj = ShowPopupWindow.savePopWindow(context, popupView,
				popupWindow, R.layout.popup_vip_load);
		popupView = (View) obj[0];
		popupWindow = (PopupWindow) obj[1];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shown before the view is built; showVideos hides it when the load ends.
		showProgress();
		View view = inflater.inflate(R.layout.fragment_item, container, false);
		headView = View.inflate(context, R.layout.video_head, null);
		adLayout = (RelativeLayout) headView.findViewById(R.id.rl_advertising);
		adImage = (ImageView) headView.findViewById(R.id.iv_advertising);
		descLayout = (RelativeLayout) view.findViewById(R.id.rl_des);
		gameBookLayout = view.findViewById(R.id.gamebookitem_linearlayout);
		descText = (TextView) gameBookLayout.findViewById(R.id.txt_desctext);
		listView = (ListView) gameBookLayout
				.findViewById(R.id.babygamedetail_list);
		loadingView = (LoadingView) gameBookLayout
				.findViewById(R.id.loading_view);
		// The header takes list position 0, so the first video sits at position 1.
		listView.addHeaderView(headView);
		showAdLayout();
		adLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil deviceUtil = new DeviceUtil();
				deviceUtil.showToast(context, "点击广告位");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A click on the header row is ignored.
				if (position == 0) {
					return;
				}
				if (storyBookListener != null && videos != null) {
					videoUrls = new String[videos.size()];
					picUrls = new String[videos.size()];
					videoNames = new String[videos.size()];
					attachUrls = new String[videos.size()];
					attachNames = new String[videos.size()];
					videoIds = new String[videos.size()];
					localFlags = new String[videos.size()];
					youkuIds = new String[videos.size()];
					localUrls = new String[videos.size()];
					// Index i - 1 runs over every video. Each video gets localFlags "false" and
					// its video url as local url, while attachUrls and attachNames stay all null.
					// position keeps the header offset: a click on the first video passes 1 while
					// its data sit at index 0.
					for (int i = 1; i <= videoUrls.length; i++) {
						videoUrls[i - 1] = videos.get(i - 1).getVideo_url();
						picUrls[i - 1] = videos.get(i - 1).getPic_url();
						videoNames[i - 1] = videos.get(i - 1).getName();
						videoIds[i - 1] = videos.get(i - 1).getId() + "";
						localFlags[i - 1] = "false";
						youkuIds[i - 1] = videos.get(i - 1).getYouku_id();
						localUrls[i - 1] = videos.get(i - 1).getVideo_url();
					}
					storyBookListener.onStoryBookItemClick(position, videoUrls, picUrls,
							attachUrls, videoNames, attachNames, videoIds,
							localFlags, youkuIds, localUrls);
				}
			}
		});

		// 重新加载数据
		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {
			@Override
			public void onReload() {
				loadingView.showLoading();
				// Retry builds a new task from itemId, as the initial load does.
				new VideoLoadTask(new VideoItemBiz(context, itemId)).execute();
			}
		});

		new VideoLoadTask(new VideoItemBiz(context, itemId)).execute();

		return view;
	}

	@Override
	public void onDestroy() {
		// storyAdapter is closed only if it was set.
		super.onDestroy();
		if (storyAdapter != null) {
			storyAdapter.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void setBookItemListener(BookItemClickListener listener) {
		bookItemListener = listener;
	}

	public void setStoryBookItemListener(StoryBookItemListener listener) {
		storyBookListener = listener;
	}

	class VideoLoadTask extends BaseOauthTask {
		public VideoLoadTask(BaseOauthBiz<List<VideoItem>> biz) {
			super(biz);
		}

		/**
		 * On null, the failure view appears only when mHavCache, inherited from BaseOauthTask, is
		 * false. Otherwise the description area shows only for non-empty text. A new
		 * StoryDownloadAdapter then takes the list, the shared titles and the popup from onAttach.
		 */
		public void showVideos(List<VideoItem> videoList) {
			videos = videoList;
			if (videoList == null) {
				if (!mHavCache)
					loadingView.showLoadFailed();
			} else {
				if (videos != null) {
					if (!StringUtil.isEmpty(description)) {
						descLayout.setVisibility(View.VISIBLE);
						descText.setText(description);
					} else {
						descLayout.setVisibility(View.GONE);
					}
					loadingView.hideLoading();
					adapter = new StoryDownloadAdapter(context, videos,
							description, categoryName, allTitles, storyAdapter,
							popupView, popupWindow);
					listView.setAdapter(adapter);
				} else {
					loadingView.showLoadFailed();
					Toast.makeText(context, "读取数据异常", Toast.LENGTH_SHORT).show();
				}
			}
			// The progress dialog is hidden whether or not the list loaded.
			hideProgress();
		}

		@Override
		public void fillData(Object data) {
			// The cast is unchecked: data that is not a List throws ClassCastException, and list
			// elements are not checked here.
			showVideos((List<VideoItem>) data);
		}
	}
}
