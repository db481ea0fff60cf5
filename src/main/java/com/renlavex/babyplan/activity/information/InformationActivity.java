/*
 * Shows a tabbed screen with one ListView per mode: a paged news list, a media shelf list reused
 * for three shelf types, and a search list that shows hot words until a query returns rows.
 * Network work runs on plain threads or an AsyncTask, and results reach the UI through uiHandler
 * message codes 1 to 5 or through onPostExecute, which rebuild or refresh adapters on the main
 * thread. The news request carries a month value and a day count derived from the stored baby
 * birthday, and that birthday is re-checked on later resumes. A single footer view, inflated once,
 * serves as the loading row for both the news list and the search list.
 */
package com.renlavex.babyplan.activity.information;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.ShelfAdapter;
import com.renlavex.babyplan.adapter.InformationAdapter;
import com.renlavex.babyplan.adapter.SearchResultAdapter;
import com.renlavex.babyplan.add.base.Shelf;
import com.renlavex.babyplan.add.base.plist;
import com.renlavex.fm.util.DialogUtil;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.data.PlayButtonController;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.InformationActivityArtical;
import com.renlavex.gst.common.entity.ShowPic;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.BBSSearch;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to clicks on the tab buttons, the search button, the cancel icon, the footer's loading
 * container and the floating label icon. onCreate must run first, because the click handlers rely
 * on views, context and helpers set up there.
 */
public class InformationActivity extends UmengActivity implements
		View.OnClickListener {

	// ListView
	private ListView informationList;
	private ListView shelfList;
	private ListView searchList;

	// Adapter
	private InformationAdapter articalAdapter;
	private ShelfAdapter shelfAdapter;
	private SearchResultAdapter searchAdapter;

	// Button
	private LinearLayout titleBar;
	private Button informationButton;
	private Button storyButton;
	private Button videoButton;
	private Button foodButton;
	private Button favoriteButton;
	private ImageView labelIcon;

	// Footer Loading
	View footerView;
	TextView footerText;
	TextView footerRefreshText;
	ProgressBar footerProgress;
	private RelativeLayout loadingContainer;

	// head
	private View headView;
	private ImageView topNewsPic;
	private TextView topNewsTitle;

	// Other
	private Context context;
	private BabyPlanUtils articleOpener;
	private DeviceUtil commonUtils;

	// News
	private int page = 1;
	/**
	 * The next news page to request. It is advanced only after a page arrives with rows, and reset
	 * to 1 when the birthday changes.
	 */
	private int searchPage = 1;
	/**
	 * The highest news page requested so far. When it equals page, a request for that page is
	 * still in flight and loadArticals returns without starting another.
	 */
	private int maxPage = 1;
	/**
	 * Sent as the age parameter. The value comes from ageInYears applied to the second element
	 * returned by formatCreatedDate, or 0 when no birthday is stored.
	 */
	private int babyAgeMonths;
	private int babyAgeDays;
	private List<InformationActivityArtical> articals = new ArrayList<InformationActivityArtical>();
	/**
	 * Modes for loadMore: reloadMode fetches the next news page, and loadMoreMode fetches search
	 * page searchPage.
	 */
	private final int reloadMode = 1;
	private final int loadMoreMode = 2;

	// shelf
	private List<List<Shelf>> shelfArticals;
	/**
	 * Shelf type passed to getMediaArtical as a string. The tabs set it to 1, 3 or 6 before each
	 * shelf load.
	 */
	private int mediaType;

	// Search
	private FrameLayout searchFrame;
	private EditText searchInput;
	private List<String> hotWords;
	/**
	 * Holds the latest page fetched by loadSearchResults on its worker thread. Handler case 3
	 * copies it into allSearchResults.
	 */
	private List<BBSSearch> searchResults = new ArrayList<BBSSearch>();
	/**
	 * Every search row shown so far. Result-item clicks index into it by list position.
	 */
	private List<BBSSearch> allSearchResults = new ArrayList<BBSSearch>();
	private Button searchButton;
	private ImageView cancelIcon;
	private ProgressDialog progressDialog;
	/**
	 * Adapter item count at the time the last extra search page was requested. A new request fires
	 * only once the count has grown past it.
	 */
	private int searchLoadedCount;
	/**
	 * Read only when the search button is pressed: while false and no footer is attached, the
	 * shared footer is added to the search list.
	 */
	private boolean searchActive = true;

	// Others
	private String lastBirthday = "";
	/**
	 * Counts onResume calls. A value of 0 means the first resume, which directly follows onCreate.
	 */
	private int resumeCount = 0;

	/**
	 * Runs on the main thread because it is created there. Every background loader in this class
	 * reports here so that adapters are only touched on the UI thread.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				shelfAdapter = new ShelfAdapter(context, shelfArticals, mediaType);
				shelfList.setAdapter(shelfAdapter);
				break;

			// msg.obj is the raw string from UrlValue.getDataAccordingUrl for the hot-word
			// request. The adapter receives a null result list, so the search list shows the
			// parsed words. If parsing yields null, the previous adapter stays in place.
			case 2:
				String hotWords_str = (String) msg.obj;
				hotWords = ParseJson.parseInformationSearch(hotWords_str);

				if (hotWords != null) {
					searchAdapter = new SearchResultAdapter(context, hotWords,
							null);
					searchList.setAdapter(searchAdapter);
				}
				break;

			// Page 1 of a query. Resetting searchPage and searchLoadedCount lets the search scroll
			// listener count pages for the new query from scratch.
			case 3:
				// Load search results
				DialogUtil.dismissDialog(progressDialog);
				if (searchResults != null) {
					allSearchResults.clear();
					searchPage = 1;
					searchLoadedCount = 0;
					hideFooterLoading();
					allSearchResults.addAll(searchResults);
					searchAdapter = new SearchResultAdapter(context,
							hotWords, allSearchResults);
					searchList.setAdapter(searchAdapter);
				}
				break;

			// msg.obj carries the rows of a later page; they are appended here and the list refreshed.
			case 4:
				// Append search results
				allSearchResults.addAll((List<BBSSearch>) msg.obj);
				hideFooterLoading();
				searchList.requestLayout();
				searchAdapter.notifyDataSetChanged();
				break;

			// An empty result: the dialog is closed, a toast is shown, the query is cleared and
			// the list falls back to hot words with searchActive false.
			case 5:
				DialogUtil.dismissDialog(progressDialog);
				commonUtils.showToast(context, "搜索内容为空");
				searchInput.setText("");
				cancelIcon.setVisibility(View.GONE);
				searchActive = false;
				loadHotWords();
				break;
			}
		};
	};

	/**
	 * Page 1 clears the collected articles and skips the in-flight guard. Example: page 3
	 * requested sets maxPage to 3, so a second scroll before the reply returns at the guard. If
	 * page 3 comes back empty, onPostExecute sets maxPage to 2, so a later scroll retries page 3.
	 */
	private void loadArticals() {
		if (page == 1) {
			articals.clear();
			maxPage = page;
		} else {
			if (page == maxPage) {
				return;
			} else if (page > maxPage) {
				maxPage = page;
			}
		}

		// Builds the news request from the configured base URL plus the current page,
		// babyAgeMonths as age and babyAgeDays as day.
		String articalUrl = new AppConfig().getBaseUrl(context)
				+ "controller=newnews&action=DoSearchimgNewsAndTimelogByPage"
				+ "&page=" + page 
				+ "&age=" + babyAgeMonths
				+ "&day="+ babyAgeDays;

		new LoadArticalsTask().execute(articalUrl);
	}

	/**
	 * Runs off the UI thread and hands results to uiHandler. Page 1 sends what 3, which replaces
	 * everything. Later pages send what 4, and the handler appends them. what 5 (empty result) is
	 * sent when page 1 is empty or nothing has been collected at all. A later page that returns
	 * nothing sends no message.
	 */
	private void loadSearchResults(final int pno) {

		new Thread(new Runnable() {
			public void run() {
				searchResults = BBSSearch.getSearchList(context,
						searchInput.getText(), "thread", 2, 0, pno, 20);

				Message msg = new Message();
				if (pno == 1) {
					msg.what = 3;
				} else {
					if (searchResults != null && searchResults.size() > 0) {
						msg.obj = searchResults;
						msg.what = 4;
					}
				}

				if (searchResults != null && searchResults.size() > 0) {
					uiHandler.sendMessage(msg);
				} else {
					// A later page with no rows sends nothing once earlier rows exist.
					// searchLoadedCount then stays unchanged, so the scroll listener does not ask
					// again until the item count grows.
					if (pno == 1 || allSearchResults == null
							|| allSearchResults.size() == 0) {
						msg.what = 5;
						uiHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Selecting sets the selected state, the selected drawable and white text. Deselecting clears
	 * the background and uses the coffee colour, and does not change the selected state.
	 */
	private void setButtonSelected(Button button, boolean isSelected) {
		if (isSelected) {
			button.setSelected(true);
			button.setBackgroundResource(R.drawable.selected);
			button.setTextColor(getResources().getColor(R.color.white));
		} else {
			button.setBackgroundResource(0);
			button.setTextColor(getResources().getColor(R.color.coffee));
		}
	}

	/**
	 * Hides the search bar, the news list and the search list, shows the shelf list, and starts a
	 * background load for shelfType. The market argument is not read here.
	 */
	private void switchShelf(String market, int shelfType) {
		searchFrame.setVisibility(View.GONE);
		informationList.setVisibility(View.GONE);
		shelfList.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		mediaType = shelfType;
		loadShelfArticals();
	}

	private void updateTabs(boolean zx, boolean ys, boolean sx, boolean yy,
			boolean ss) {
		setButtonSelected(informationButton, zx);
		setButtonSelected(storyButton, ys);
		setButtonSelected(foodButton, sx);
		setButtonSelected(videoButton, yy);
		setButtonSelected(favoriteButton, ss);
	}

	/**
	 * Looks up every view, inflates the news header and the shared footer, and wires the
	 * listeners. It needs context to be set already, because the header is inflated with it.
	 */
	private void initViews() {

		informationList = (ListView) findViewById(R.id.list_view_information);
		shelfList = (ListView) findViewById(R.id.list_view_shelf);
		searchList = (ListView) findViewById(R.id.list_view_search);

		titleBar = (LinearLayout) findViewById(R.id.title_bar);
		informationButton = (Button) titleBar.findViewById(R.id.btn_zi_xun);
		storyButton = (Button) titleBar.findViewById(R.id.btn_you_sheng);
		videoButton = (Button) titleBar.findViewById(R.id.btn_shi_pin);
		foodButton = (Button) titleBar.findViewById(R.id.btn_shi_pu);
		favoriteButton = (Button) titleBar.findViewById(R.id.btn_shou_suo);
		labelIcon = (ImageView) findViewById(R.id.iv_icon_label);

		headView = View.inflate(context, R.layout.infomation_head, null);
		topNewsPic = (ImageView) headView.findViewById(R.id.iv_top_news_pic);
		topNewsTitle = (TextView) headView.findViewById(R.id.tv_top_title);
		// The header image height comes from ShowPic.showNewsPicHeight and is applied with full
		// width.
		int height = ShowPic.showNewsPicHeight(this);
		topNewsPic.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));

		// Footer loading
		footerView = View.inflate(this, R.layout.footer_loading, null);
		loadingContainer = (RelativeLayout) footerView
				.findViewById(R.id.rl_loading_container);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		footerText = (TextView) footerView.findViewById(R.id.tv_loading);
		footerRefreshText = (TextView) footerView
				.findViewById(R.id.tv_click_to_refresh);

		// Search
		searchFrame = (FrameLayout) findViewById(R.id.framelayout);
		cancelIcon = (ImageView) findViewById(R.id.iv_cancel);
		searchInput = (EditText) findViewById(R.id.et_content);
		searchInput.addTextChangedListener(searchTextWatcher);
		searchButton = (Button) findViewById(R.id.btn_search);
		setSearchClickListener();

		// Default list
		setButtonSelected(informationButton, true);
		if (informationButton.isSelected()) {
			informationList.addHeaderView(headView);
			informationList.addFooterView(footerView);
			informationList.setAdapter(new EmptyListAdapter());
		}
		setArticalClickListener();

		informationButton.setOnClickListener(this);
		storyButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		foodButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		loadingContainer.setOnClickListener(this);
		labelIcon.setOnClickListener(this);
	}

	/**
	 * Shows the footer's spinner and loading text, hides the refresh hint, then starts the load
	 * chosen by mode. hideFooterLoading reverses this when data arrives.
	 */
	private void loadMore(int mode) {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerRefreshText.setVisibility(View.INVISIBLE);

		if (mode == reloadMode) {
			loadArticals();
		} else if (mode == loadMoreMode) {
			loadSearchResults(searchPage);
		}
	}

	/**
	 * arg2 counts the header as position 0 and is used directly as the index into articals. The
	 * header shows the picture and title of articals[0]. A position past the list end throws, and
	 * the exception is caught and logged, so the tap does nothing.
	 */
	private void setArticalClickListener() {
		informationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					MobclickAgent.onEvent(context, "view_home_news");
					articleOpener.openNewsContent(
							context,
							articals.get(arg2).getArtical_id(),
							articals.get(arg2).getPic_url(),
							articals.get(arg2).getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void setSearchClickListener() {
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// An empty query means the list is showing hot words, so the position indexes
				// hotWords. Otherwise it indexes allSearchResults.
				String content = searchInput.getText().toString();
				if (content == null || content.equals("")) {

					// Search via hot words
					if (hotWords != null) {
						// Setting the text fires searchTextWatcher, which shows the cancel icon,
						// before doSearch reads the input.
						String hotWord = hotWords.get(arg2);
						searchInput.setText(hotWord);
					}
					// footerView is one shared instance that is also attached to the news list. It
					// is added here, once, so search results can page.
					if (searchList.getFooterViewsCount() == 0) {
						searchList.addFooterView(footerView);
					}
					searchActive = true;

					// 统计热词搜索次数
					MobclickAgent.onEvent(context, "hot_words_click_time");
					doSearch();
				} else {
					// Enter detail activity
					if (arg2 >= allSearchResults.size()) {
						return;
					}
					// The row's fid is mapped to a type by BaseCommon.getType. The detail screen
					// receives that type together with the row's tid.
					String fid = allSearchResults.get(arg2).getFid();
					BaseCommon baseCommon = new BaseCommon();
					String type = baseCommon.getType(fid);
					Intent intent = new Intent(InformationActivity.this,
							SearchDetailActivity.class);
					intent.putExtra("tid", allSearchResults.get(arg2).getTid());
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});

	}

	private void loadHotWords() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String hotWordsUrl = UrlValue.getDataAccordingUrl(context,
						"search", "hotwords");
				Message message = new Message();
				message.obj = hotWordsUrl;
				message.what = 2;
				uiHandler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * When the fetch returns null or an empty list, no message is sent and the shelf list keeps
	 * whatever adapter it had before.
	 */
	private void loadShelfArticals() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Shelf shelf = new Shelf();
				shelfArticals = shelf.getMediaArtical(context, mediaType + "");

				if (shelfArticals == null || shelfArticals.size() == 0
						|| shelfArticals.equals("")) {
					return;
				} else {
					Message message = uiHandler.obtainMessage(1);
					uiHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Closes the keyboard through the window token of the currently focused view, then shows a
	 * cancelable progress dialog that handler case 3 or 5 dismisses.
	 */
	private void doSearch() {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (searchInput.getText() != null && !searchInput.getText().equals("")) {
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.refreshing));
			progressDialog.setCancelable(true);
			loadSearchResults(1);
		} else {
			Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A logged-in user's birthday comes from the USER preferences, otherwise from BaseCommon. With
	 * no birthday the request uses age 0 and day 1. The age values are always recomputed, but a
	 * news load happens only when the network is connected.
	 */
	private void getBabyAge() {
		String babyBirthday = "";
		if (User.isLogin(context)) {
			babyBirthday = getSharedPreferences("USER", MODE_PRIVATE)
					.getString("BIRTHDAY", "");
		} else {
			BaseCommon baseCommon = new BaseCommon();
			babyBirthday = baseCommon.getBabyBirth(context);
		}

		if (babyBirthday == null || babyBirthday.equals("")) {
			babyAgeMonths = 0;
			babyAgeDays = 1;
		} else {
			// The birthday is first trimmed by truncateToDate. babyAgeDays is the day count from
			// that date to the value returned by DateUtil2.getFormateCreatedDate2.
			babyBirthday = articleOpener.truncateToDate(babyBirthday);
			Object[] dates = articleOpener.formatCreatedDate(babyBirthday, false);
			int age = (Integer) dates[1];
			babyAgeMonths = articleOpener.ageInYears(age);
			babyAgeDays = DateUtil.daysBetween(babyBirthday,
					DateUtil2.getFormateCreatedDate2());
		}

		if (commonUtils.isNetworkConnected(context)) {
			// A changed birthday restarts news from page 1 and is remembered. An unchanged one
			// reloads only on the call made from onCreate, where resumeCount is still 0.
			if (lastBirthday != null && !lastBirthday.equals(babyBirthday)) {
				page = 1;
				if (babyBirthday != null) {
					lastBirthday = babyBirthday;
				}
				loadArticals();
			} else {
				if (resumeCount == 0) {
					loadArticals();
				}
			}
		}
	}

	private void hideFooterLoading() {
		footerProgress.setVisibility(View.INVISIBLE);
		footerText.setVisibility(View.INVISIBLE);
		footerRefreshText.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing the text to empty also sets searchActive to false and reloads hot words, so the
	 * list returns to suggestion mode.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				cancelIcon.setVisibility(View.VISIBLE);
			} else {
				cancelIcon.setVisibility(View.GONE);
				searchActive = false;
				loadHotWords();
			}
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Caps the query at 140 characters. The character just typed before the cursor is removed,
		// and the cursor is placed where the removed character was.
		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = searchInput.getSelectionStart();
			selectionEnd = searchInput.getSelectionEnd();
			// Example: typing a 141st character at the end gives selectionStart 141. Chars 140 to
			// 141 are deleted and the cursor is set to 140. The setText call fires the watcher
			// again, but the length is then 140, so it does not trim twice.
			if (temp.length() > 140) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart - 1;
				searchInput.setText(s);
				searchInput.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Loads the next news page when the list stops scrolling with the footer as the last visible
	 * row.
	 */
	private void setNewsScrollListener() {

		AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// If the data adapter is initialized, and all the views
				// have been displayed. Load more articals.
				if (articalAdapter != null) {
					// The extra 1 accounts for the header. With 10 articles, the header is at 0,
					// the articles at 1 to 10 and the footer at 11, so itemCount 11 matches the
					// footer position.
					int itemCount = articalAdapter.getCount() + 1;
					if (lastVisibleItem == itemCount
							&& scrollState == SCROLL_STATE_IDLE) {
						loadMore(reloadMode);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}
		};
		informationList.setOnScrollListener(listener);

	}

	/**
	 * Search paging works only while the footer is attached: without it, the last position is
	 * itemCount - 1 and never equals itemCount.
	 */
	private void setSearchScrollListener() {

		AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
			private int lastVisibleItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (searchAdapter != null) {
					int itemCount = searchAdapter.getCount();
					if (lastVisibleItem == itemCount
							&& scrollState == SCROLL_STATE_IDLE) {
						// Example: 20 rows are shown and the footer at position 20 becomes
						// visible. searchPage becomes 2, searchLoadedCount becomes 20, and page 2
						// is requested. Another scroll at 20 rows is ignored until new rows
						// arrive.
						if (itemCount > searchLoadedCount) {
							searchPage++;
							searchLoadedCount = itemCount;
							loadMore(loadMoreMode);
						}
					}
				}
			}
		};
		searchList.setOnScrollListener(listener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_search:
			// Add searchList footer loading
			if (!searchActive && searchList.getFooterViewsCount() == 0) {
				searchList.addFooterView(footerView);
			}

			// 统计搜索次数
			MobclickAgent.onEvent(context, "search_time");
			doSearch();
			break;

		case R.id.iv_icon_label:
			PlayButtonController playButtonController = new PlayButtonController();
			playButtonController.togglePlay(context, labelIcon);
			break;

		case R.id.iv_cancel:
			searchInput.setText("");
			cancelIcon.setVisibility(View.GONE);
			// Detaches the shared footer so paging stops until a later search re-attaches it.
			searchList.removeFooterView(footerView);
			searchActive = false;
			loadHotWords();
			break;

		// A tap on the footer's container always loads search page searchPage, whichever list
		// shows the footer.
		case R.id.rl_loading_container:
			loadMore(loadMoreMode);
			break;

		case R.id.btn_zi_xun:
			// 统计分类选择次数
			MobclickAgent.onEvent(context, "select_data_classification", "资讯");

			searchFrame.setVisibility(View.GONE);
			updateTabs(true, false, false, false, false);
			informationList.setVisibility(View.VISIBLE);
			shelfList.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			// A non-empty articals implies articalAdapter exists, because articles are added only
			// in onPostExecute, and page 1 builds the adapter there.
			if (articals != null && !articals.equals("") && articals.size() > 0) {
				informationList.requestLayout();
				articalAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.btn_you_sheng:
			// 统计分类选择次数
			MobclickAgent.onEvent(context, "select_data_classification", "有声");
			updateTabs(false, true, false, false, false);
			switchShelf("story", 1);
			break;

		// Each shelf tab passes its own type to switchShelf: 1 for the first, 3 for this one and 6
		// for the next.
		case R.id.btn_shi_pu:
			// 统计分类选择次数
			MobclickAgent.onEvent(context, "select_data_classification", "食谱");
			updateTabs(false, false, true, false, false);
			switchShelf("food", 3);
			break;

		case R.id.btn_shi_pin:
			// 统计分类选择次数
			MobclickAgent.onEvent(context, "select_data_classification", "视屏");
			updateTabs(false, false, false, true, false);
			switchShelf("shiping", 6);
			break;

		case R.id.btn_shou_suo:
			// 统计分类选择次数
			MobclickAgent.onEvent(context, "select_data_classification", "搜索");
			searchFrame.setVisibility(View.VISIBLE);
			updateTabs(false, false, false, false, true);
			loadHotWords();
			informationList.setVisibility(View.GONE);
			shelfList.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Order matters: context and articleOpener must be set before initViews and getBabyAge use
	 * them. Views must exist before getBabyAge can start a news load whose results update them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation);

		context = this;
		articleOpener = new BabyPlanUtils();
		commonUtils = new DeviceUtil();

		initViews();
		getBabyAge();
		setNewsScrollListener();
		setSearchScrollListener();

		PlayButtonController playButtonController = new PlayButtonController();
		playButtonController.makeDraggable(context, labelIcon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume skips getBabyAge because onCreate has just run it. Later resumes pick
		// up a changed birthday. The play button state is refreshed on every resume.
		if (resumeCount != 0) {
			getBabyAge();
		}
	
		if (resumeCount == 0) {
			// 统计分类选择次数
			MobclickAgent.onEvent(context, "select_data_classification", "资讯");
		}
		resumeCount++;
		PlayButtonController playButtonController = new PlayButtonController();
		playButtonController.updatePlayButton(context, labelIcon);
	}

	/**
	 * Fetches and parses one news page off the UI thread. The result is null when the response is
	 * null or empty.
	 */
	class LoadArticalsTask extends AsyncTask<String, Integer, List<InformationActivityArtical>> {

		protected List<InformationActivityArtical> doInBackground(
				String... params) {
			List<InformationActivityArtical> res = null;
			String result = plist.getJSONObj(params[0]);
			if (result != null && !result.equals("")) {
				List<InformationActivityArtical> temp = new ArrayList<InformationActivityArtical>();
				temp = com.renlavex.gst.common.util.ParseJson.parseNews(result);
				res = temp;
			}
			return res;
		}

		protected void onPostExecute(List<InformationActivityArtical> result) {
			super.onPostExecute(result);
			// A non-empty page is appended. Page 1 also fills the header and builds the adapter,
			// while later pages only refresh the existing adapter.
			if (result != null && !result.equals("") && result.size() > 0) {
				articals.addAll(result);
				if (page == 1) {

					String imgUrl = result.get(0).getPic_url();
					String title = result.get(0).getTitle();
					// Titles over 15 characters are cut to the first 15 plus an ellipsis. For
					// example, a 20-character title shows 15 characters followed by "...".
					if (title != null && !title.equals("") && title.length() > 15) {
						title = title.substring(0, 15) + "...";
					}
					ShowPic.showPic(context, imgUrl, topNewsPic);
					topNewsTitle.setText(title);

					hideFooterLoading();
					articalAdapter = new InformationAdapter(context, articals);
					informationList.setAdapter(articalAdapter);
				} else {
					hideFooterLoading();
					informationList.requestLayout();
					articalAdapter.notifyDataSetChanged();
				}
				page += 1;
			} else if (page > 1) {
				maxPage = page - 1;
				hideFooterLoading();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
