/*
 * Shows a paged list of either followed users or collected threads, chosen by an intent extra, and
 * lets the user remove entries. Loads run on background threads and post results to the handler.
 * Its message codes separate first pages (1 and 4), later pages (2 and 5) and finished deletions
 * (3). The handler owns the lists and adapters, while the page counter and loading flag tie the
 * scroll listener to these loads. The right button toggles edit mode: entering it reloads page one
 * so new adapters are built in that mode, and leaving it deletes the checked rows and reloads.
 */
package com.renlavex.babyplan.activity.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babycommon.widgets.XButton;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.AttentionAdapter2;
import com.renlavex.babyplan.adapter.CollectionAdapter;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.Attention;
import com.renlavex.newapi.base.Collection;
import com.renlavex.newapi.base.User;
import com.renlavex.newapi.base.dao.AreasDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends Topic2Activity implements View.OnClickListener{

	private Context context;
	private ListView listView;
	
	private AttentionAdapter2 attentionAdapter;
	private CollectionAdapter collectionAdapter;
	
	private RelativeLayout loadingContainer;
	TextView loadingText;
	TextView refreshText;
	ProgressBar loadingBar;
	View footerView;
	
	private BabyPlanUtils navigator;
	private DeviceUtil networkChecker;
	
	/**
	 * Page number of the next request, starting at 1; it rises on each scroll to the end and falls
	 * back by one when a later page brings no rows.
	 */
	private int page = 1;
	private String friendType = "friend";
	private String uid;
	private String sortOrder = "attention";
	private User user;
	
	private ProgressDialog progressDialog;

	private List<Attention> attentions;
	private List<Collection> collections;
	
	/**
	 * Passed to each adapter when it is built, so a change only shows once a first page rebuilds
	 * the adapter.
	 */
	private boolean editMode = false;
	private boolean isCollection = false;
	/**
	 * Set when a scroll starts a next-page load and cleared by each load result, so an idle scroll
	 * at the end cannot start a second request while one is pending.
	 */
	private boolean loading = false;
	
	private String title;
	/**
	 * Number of deletions started in one batch; completedCount counts their finish messages so the
	 * reload runs once, after the last one.
	 */
	private int totalCount;
	private int completedCount;
	
	private AreasDaoImpl areasDao;
	
	/**
	 * Created during construction on the main thread, so messages are handled there; the lists,
	 * adapters and counters change only on that thread, and worker threads just post messages.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// First attention page: a new adapter is built over the whole list, replacing any
			// previous one and picking up the current edit mode.
			case 1:
				hideRefreshProgress();
				loading = false;
				if (msg.obj != null) {
					attentions.addAll((List<Attention>) msg.obj);
				}
				if (attentions == null || attentions.equals("")) {
				} else {
					hideLoadingFooter();
					attentionAdapter = new AttentionAdapter2(context, attentions, editMode);
					listView.setAdapter(attentionAdapter);
				}
				break;
			case 2:
				hideRefreshProgress();
				hideLoadingFooter();
				loading = false;
				// An empty later page steps the counter back, e.g. page 3 returns nothing, so page
				// becomes 2 and the next scroll asks for 3 again.
				if (msg.obj == null && page > 1) page--;
				if (msg.obj != null) {
					attentions.addAll((List<Attention>) msg.obj);
				}
				listView.requestLayout();
				// Rows were added to the same list the adapter from case 1 holds, so a refresh is
				// enough here.
				attentionAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Each finished delete or unfavourite posts one of these and obj is not read; when
				// the count reaches totalCount the cleared list is reloaded from the page onClick
				// has already reset to 1.
				completedCount++;
				if (completedCount == totalCount) {
					if (isCollection) {
						collections.clear();
						if (collectionAdapter != null) collectionAdapter.notifyDataSetChanged();
					}
					else {
						attentions.clear();
						if (attentionAdapter != null) attentionAdapter.notifyDataSetChanged();
					}
					loadContent();
				}
				break;
			// Collection counterparts of cases 1 and 2, using collections and collectionAdapter.
			case 4:
				hideRefreshProgress();
				loading = false;
				if (msg.obj != null) {
					collections.addAll((List<Collection>) msg.obj);
				}
				if (collections == null || collections.equals("")) {
				} else {
					hideLoadingFooter();
					collectionAdapter = new CollectionAdapter(context, collections, editMode);
					listView.setAdapter(collectionAdapter);
				}
				break;
			case 5:
				hideRefreshProgress();
				hideLoadingFooter();
				loading = false;
				if (msg.obj == null && page > 1) page--;
				if (msg.obj != null) {
					collections.addAll((List<Collection>) msg.obj);
				}
				listView.requestLayout();
				collectionAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		context = this;
		attentions = new ArrayList<Attention>();
		collections = new ArrayList<Collection>();
		areasDao = new AreasDaoImpl(context);
		navigator = new BabyPlanUtils();
		user = new User(context);
		networkChecker = new DeviceUtil();
		// The dialog is shown before the first load and closed by the handler when a result
		// arrives.
		showRefreshProgress();
		// Intent values must be read before initView sets the title and before loadContent uses
		// uid and the list type.
		getIntentValue();
		initView();
		loadContent();
		setScrollListener();
	}

	private void getIntentValue() {
		// The launching intent must carry extras; a missing key gives false or null, and a null or
		// empty uid stops every load.
		isCollection = getIntent().getExtras().getBoolean("is_collection");
		title = getIntent().getExtras().getString("title");
		uid = getIntent().getExtras().getString("uid");
	}

	private void initView() {
		setTopView();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list_view);
		btnBack = (XButton) findViewById(R.id.btn_back);
		tvTitle.setText(title);
		footerView = View.inflate(this, R.layout.footer_loading, null);
		loadingContainer = (RelativeLayout) footerView.findViewById(R.id.rl_loading_container);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		loadingText = (TextView) footerView.findViewById(R.id.tv_loading);
		refreshText = (TextView) footerView.findViewById(R.id.tv_click_to_refresh);
		listView.addFooterView(footerView);
		setItemClickListener();
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		loadingContainer.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (editMode) return ;
				if (view == footerView) return ;
				if (!isCollection) {
					// The position is used directly as an index into the data list. A tap on the
					// footer row, whose position is past the end of the list, is ignored above.
					Areas areas = StringUtil.isEmpty(attentions.get(position).getHome()) ? null : areasDao.get(Integer.valueOf(attentions.get(position).getHome()));
					String zoneText = navigator.getAreaText(areas);
					String babiesText = navigator.getBabiesText(attentions.get(position).getBabies(), 2);
					// A user counts as VIP unless the flag is null or "0".
					boolean isVIP = attentions.get(position).getIsvip() != null && !(attentions.get(position).getIsvip().equals("0"));
					navigator.startUserDetail(context, attentions.get(position).getIcon(), babiesText, zoneText, attentions.get(position).getUid(),
							attentions.get(position).getUsername(), attentions.get(position).getMemberid(), attentions.get(position).getGroupid(), isVIP, false, areas);
				} else {
					// A missing or empty forum id ignores the tap; any other value must parse as
					// an integer.
					String fid = collections.get(position).getFid();
					if (fid == null || fid.equals("")) return ;
					int id_fid = Integer.valueOf(fid);
					// the forum id decides which detail screen opens the collected thread
					switch (id_fid) {
					case 44: 
					case 45: 
						navigator.startTopic(context, collections.get(position).getTid(), null, null);
						break;
					case 47: 
					case 48: 
					case 51: 
						navigator.startPost(context, collections.get(position).getTid(), "0",null);
						break;
					default:
						navigator.startThread(context, collections.get(position).getTid(), 0);
						break;
					}
				}
				
			}
		});
	}

	private void deleteSelected() {
		List<Integer> positions = new ArrayList<Integer>(); 
		if (!isCollection) {
			// getPosition gives the checked row indexes; with none checked the list is just
			// cleared and reloaded.
			positions = attentionAdapter.getPosition();
			totalCount = positions.size();
			if (totalCount != 0) {
				completedCount = 0;
				// Each selected uid is read here on the main thread and deleted on its own thread.
				for (int position : positions) {
					deleteAttention(attentions.get(position).getUid());
				}
			}
			else {
				attentions.clear();
				if (attentionAdapter != null) attentionAdapter.notifyDataSetChanged();
				loadContent();
			}
		} else {
			positions = collectionAdapter.getPosition();
			totalCount = positions.size();
			if (totalCount != 0) {
				completedCount = 0;
				for (int i = 0; i < totalCount; i++) {
					// The index is copied into a final local so each thread reads its own row.
					final int index = positions.get(i);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							com.renlavex.newapi.base.Thread.getThreadUnFav(context, collections.get(index).getTid());
							Message msg = handler.obtainMessage(3);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
			else {
				collections.clear();
				if (collectionAdapter != null) collectionAdapter.notifyDataSetChanged();
				loadContent();
			}
		}
	}

	private void deleteAttention(final String uid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Removes the link between the signed-in user and this uid; the boolean result
				// travels in obj.
				boolean isDel = Attention.getDelAttention(context, user.getUid(), uid);
				Message msg = handler.obtainMessage(3, isDel);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void loadContent() {
		// Without a uid nothing is requested, so no result message is posted.
		if (uid == null || uid.equals(""))
			return;
		if (isCollection) {
			loadCollections();
		} else {
			loadAttentions();
		}
	}

	private void loadCollections() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the page is sent; unlike the attention query there is no uid.
				List<Collection> collection = Collection.getCollection(context, page);
				if (collection == null || !collection.equals("")) {
					Message message = new Message();
					// Page 1 posts what 4 so a new adapter is built; later pages post 5 and
					// append.
					if (page == 1) {
						message.what = 4;
					} else {
						message.what = 5;
					}
					if (collection != null) {
						message.obj = collection;
					}
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	private void loadAttentions() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// When the result is null, a message without rows is still posted, so the
				// refresh dialog and footer get cleared.
				List<Attention> attention = Attention.getAttention(context, uid,
						page, 20, friendType, sortOrder);
				if (attention == null || attention.equals("")) {
					handler.sendEmptyMessage(page == 1 ? 1 : 2);
				} else {
					Message message = new Message();
					// Page 1 builds a new adapter (what 1). Later pages post what 2, whose handler
					// adds the rows to the list the adapter already holds and refreshes it.
					if (page == 1) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					if (attention != null)
						message.obj = attention;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	private void showLoadingFooter() {
		loadingBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.INVISIBLE);
		// Showing the footer also starts the load for the page the scroll listener just advanced.
		loadContent();
	}

	private void hideLoadingFooter() {
		loadingBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		refreshText.setVisibility(View.VISIBLE);
	}

	private void setScrollListener() {
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			private int lastVisibleItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen, counting the footer; e.g. first 12 with 9
				// visible gives 20.
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isCollection) {
					if(attentionAdapter == null) return;
					int count = attentionAdapter.getCount();
					// With 20 rows from the adapter, index 20 is the footer row, so seeing it
					// while idle and not loading requests the next page.
					if (lastVisibleItem == count
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
						loading = true;
						page++;
						showLoadingFooter();
					}
				} else {
					if(collectionAdapter == null) return;
					int count = collectionAdapter.getCount();
					if (lastVisibleItem == count
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
						loading = true;
						page++;
						showLoadingFooter();
					}
				}
			}
		};
		listView.setOnScrollListener(onScrollListener);
	}
	
	/**
	 * 显示刷新
	 */
	private void showRefreshProgress() {
		// No dialog opens when offline or when the activity is finishing.
		if (!networkChecker.isNetworkConnected(context)) {
			return;
		}
		if (context == null) {
			return;
		}
		if (((Activity) context).isFinishing()) {

			return;
		}
		// The returned dialog is kept so hideRefreshProgress can close it.
		progressDialog = new BaseCommon().showProgress(progressDialog, context, "正在刷新");
	}
	
	/**
	 * 隐藏刷新
	 */
	private void hideRefreshProgress() {
		progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
	}

	@Override
	public void onClick(View v) {
		// Only the right button is handled here.
		if (v == btnRight) {
			if (!editMode) {
				editMode = true;
				btnRight.setText("删除");
				showRefreshProgress();
				// Entering edit mode refetches page 1 so case 1 or 4 builds an adapter with
				// editMode on.
				page = 1;
				if (isCollection) {
					collections.clear();
					if (collectionAdapter != null) collectionAdapter.notifyDataSetChanged();
				} else {
					attentions.clear();
					if (attentionAdapter != null) attentionAdapter.notifyDataSetChanged();
				}
				loadContent();
			}
			else {
				// Leaving edit mode reads the checked rows from the current adapter before
				// anything is cleared; page is reset first so the reload after deletion starts at
				// page 1.
				editMode = false;
				btnRight.setText("编辑");
				showRefreshProgress();
				page = 1;
				deleteSelected();
			}
		}
	}
	
}
