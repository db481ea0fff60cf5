/*
 * Shows the articles of one category, as recipes ("shipu") through ArticleAdapter or as stories
 * and videos ("gushi", "shipin") through StoryAdapter, and turns row clicks into calls on the
 * registered listeners. loadCategory needs the context set in onAttach, and it starts three worker
 * threads: one loads favourite tids, one loads backup articles, one fetches new articles. Each
 * thread writes the shared fields articles or collectionTids and posts a message code to
 * messageHandler, which rebuilds the adapter on the handler's thread. The dialog shown in
 * onCreateView is dismissed when a success or reload message is handled.
 */
package com.renlavex.gst.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renlavex.common.views.LoadingView;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.adapter.ArticleAdapter;
import com.renlavex.gst.common.adapter.StoryAdapter;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.ShowPopupWindow;
import com.renlavex.gst.common.entity.CustomProgressDialog;
import com.renlavex.gst.common.entity.NewArticle;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Collection;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ArticleListFragment extends Fragment {

	private View contentLayout;

	private PopupWindow vipPopupWindow;
	private ListView listView;
	private LoadingView loadingView;
	private ArticleAdapter shipuAdapter;
	private StoryAdapter storyAdapter;

	private BookItemClickListener bookItemListener;

	private StoryBookItemListener storyBookItemListener;

	private String type;
	private String title;
	private String categoryId;
	private String subject;

	private String[] mp3Urls;
	private String[] images;
	private String[] subjects;
	private String[] plainTexts;
	private String[] articleTitles;
	private String[] tids;
	private String[] playFlags;
	/**
	 * localTitles is final because the same list object is passed to StoryAdapter, so clearing and
	 * refilling it changes the titles the adapter was given.
	 */
	private List<String> localIds = new ArrayList<String>();
	private final List<String> localTitles = new ArrayList<String>();
	private LoadStoryAdapter localStore;

	private Context context;

	private List<NewArticle> articles = new ArrayList<NewArticle>();
	private CustomProgressDialog loadingDialog = null;
	/**
	 * successCode comes from the backup load, reloadCode from the network fetch, favouritesCode
	 * from the favourites load.
	 */
	private final int reloadCode = 1;
	private final int successCode = 0;
	private final int favouritesCode = 2;

	private List<String> collectionTids;
	/**
	 * Holds "1" or "0", set in onAttach; "1" makes story clicks use the HD mp3 address.
	 */
	private String isVip = "0";
	private View vipPopupView;
	
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case successCode:
				// articles starts as an empty list, so it is null only if a loader returned null;
				// then only the dialog is hidden.
				if (articles != null) {
					// 隐藏LoadingView
					loadingView.hideLoading();
					// 新内容显示
					if (type.equals("shipu")) {
						shipuAdapter = new ArticleAdapter(context, articles, collectionTids);
						listView.setAdapter(shipuAdapter);
					} else if (type.equals("gushi") || type.equals("shipin")) {
						storyAdapter = new StoryAdapter(context, articles, subject, title, localTitles, localStore, type,
								vipPopupView, vipPopupWindow);
						listView.setAdapter(storyAdapter);
					}
				}
				// 隐藏载入对话框
				hideLoading();
				break;
			case reloadCode:
				if (articles != null) {
					// 隐藏LoadingView
					loadingView.hideLoading();
					// 新内容显示
					if (type.equals("shipu")) {
						shipuAdapter = new ArticleAdapter(context, articles, collectionTids);
						listView.setAdapter(shipuAdapter);
					} else if (type.equals("gushi") || type.equals("shipin")) {
						storyAdapter = new StoryAdapter(context, articles, subject, title, localTitles, localStore, type,
								vipPopupView, vipPopupWindow);
						listView.setAdapter(storyAdapter);
					}
				} else {
					// The failure view offers a reload, which runs getMsg again.
					loadingView.showLoadFailed();
					Toast.makeText(context, "读取数据异常", Toast.LENGTH_SHORT).show();
				}
				// 隐藏载入对话框
				hideLoading();
				break;
			// The favourites came in; a recipe list drawn before them is drawn again with them.
			case favouritesCode:
				// A null adapter means no recipe list is drawn yet; the later success or reload
				// message builds it with the favourites then set.
				if (shipuAdapter != null) {
					shipuAdapter = new ArticleAdapter(context, articles, collectionTids);
					listView.setAdapter(shipuAdapter);
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 显示载入动画
	 */
	private void showLoading() {
		// The dialog is created once and reused until hideLoading clears it, so the next
		// showLoading makes a fresh one.
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(context);
			loadingDialog.setMessage("正在加载中...");
		}
		if (context != null) {
			// The cast needs context to be the Activity stored in onAttach; a finishing activity
			// gets no dialog.
			if (!((Activity) context).isFinishing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * 隐藏载入动画
	 */
	private void hideLoading() {
		if (context != null) {
			if (!((Activity) context).isFinishing() && loadingDialog != null) {
				loadingDialog.dismiss();
				// Clearing the field makes further hideLoading calls do nothing.
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * 获取当前本地数据库id的所有文件名称
	 */
	private void getAllMp3Name() {
		localIds.clear();
		localTitles.clear();

		// localIds is replaced by the store's list and localTitles is rebuilt in the same order,
		// so localTitles.get(i) is the title of localIds.get(i).
		localIds = localStore.queryLocalId();
		for (int i = 0; i < localIds.size(); i++) {
			String title = localStore.queryTitle(localIds.get(i));
			localTitles.add(title);
		}
	}
	
	/**
	 * 获取备份数据的list
	 */
	private void getBackupMsg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				json_begin();
			}

		}).start();
	}
	
	private void json_begin() {
		try {
			// categoryId + "" passes the string "null" when categoryId is null; on JSONException
			// no message is posted from here.
			articles = new NewArticle().getBackupArticalsByCategoryid(context, categoryId + "");// 获取备份数据集合
			Message msg = new Message();
			msg.what = successCode;
			messageHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新新数据
	 */
	private void getMsg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NewArticle> tempArticle = new NewArticle().getNewArticalsByCategoryid(context, categoryId + "");
					// New articles replace the current list only when non-empty; an empty result
					// sends nothing unless articles is null, when the reload message shows the
					// failure view.
					if (tempArticle != null && tempArticle.size() > 0) {
						articles = tempArticle;
						messageHandler.sendMessage(messageHandler.obtainMessage(reloadCode));
					} else if (articles == null) {
						messageHandler.sendMessage(messageHandler.obtainMessage(reloadCode));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (articles == null) {
						messageHandler.sendMessage(messageHandler.obtainMessage(reloadCode));
					}
				}

			}

		}).start();
	}
	
	/**
	 * 获取收藏数据
	 */
	private void getTid() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isLogin = User.isLogin(context);
				if (isLogin) {
					// Written from a background thread while getBackupMsg may already be
					// rendering, so a shipu list drawn before collectionTids is set is drawn again
					// through favouritesCode.
					collectionTids = Collection.getCollectionTid(context, 1);
				} else {
					// An empty list rather than null is handed to ArticleAdapter when nobody is
					// logged in.
					collectionTids = new ArrayList<String>();
				}
				messageHandler.sendMessage(messageHandler.obtainMessage(favouritesCode));
			}
		}).start();
	}
	
	/**
	 * Sets type before anything reads it, opens the local store for reading, which stays open
	 * until onDestroy, and loads local titles only for "gushi". The three threads run unordered,
	 * and each message redraws from whatever articles holds at that moment.
	 */
	public void loadCategory(String type, String title, String categoryId, String subject) {
		this.type = type;
		this.title = title;
		this.categoryId = categoryId;
		this.subject = subject;
		localStore = new LoadStoryAdapter(context);
		localStore.openReadable();

		if (this.type.equals("gushi")) {
			getAllMp3Name();
		}
		getTid();
		getBackupMsg();
		getMsg();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Element 0 of the result is used as the popup view and element 1 as the window; both are
		// later passed to StoryAdapter.
		Object[] objects = ShowPopupWindow.savePopWindow(context, vipPopupView, vipPopupWindow, R.layout.popup_vip_load);
		vipPopupView = (View) objects[0];
		vipPopupWindow = (PopupWindow) objects[1];
		if (new BaseCommon().JudgeIsVip(context)) {
			isVip = "1";
		} else {
			isVip = "0";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 显示载入对话框
		showLoading();
		View rootView = inflater.inflate(R.layout.fragment_item, container, false);
		contentLayout = rootView.findViewById(R.id.gamebookitem_linearlayout);
		listView = (ListView) contentLayout.findViewById(R.id.babygamedetail_list);
		loadingView = (LoadingView) contentLayout.findViewById(R.id.loading_view);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type.equals("shipu")) {
					if (bookItemListener != null && articles != null) {
						// For recipes, position indexes articles directly.
						String bage = articles.get(position).getBage();
						String eage = articles.get(position).getEage();
						String age = bage + "-" + eage;
						String uptime = articles.get(position).getContent();
						String image = articles.get(position).getImg();
						String title = articles.get(position).getTitle();
						String id2 = articles.get(position).getTid();
						// A null or empty tid ignores the click; a non-numeric tid makes
						// Integer.valueOf throw NumberFormatException.
						if (id2 != null && !id2.equals("")) {
							int id3 = Integer.valueOf(id2);
							bookItemListener.onBookItemClick(age, uptime, null, image, title, id3);
						}
					}
				} else if (type.equals("gushi") || type.equals("shipin")) {
					// Position 0 never triggers a story callback; other positions are passed on
					// unchanged with arrays covering every article.
					if (position != 0 && storyBookItemListener != null && articles != null) {
						mp3Urls = new String[articles.size()];
						images = new String[articles.size()];
						subjects = new String[articles.size()];
						plainTexts = new String[articles.size()];
						articleTitles = new String[articles.size()];
						tids = new String[articles.size()];
						playFlags = new String[articles.size()];
						// i runs from 1 to length and writes slot i - 1, so slot indexes match
						// article indexes: three articles fill slots 0, 1 and 2.
						for (int i = 1; i <= mp3Urls.length; i++) {
							if (type.equals("gushi")) {
								if (isVip.equals("1")) {
									mp3Urls[i - 1] = articles.get(i - 1).getMp3hd();
								} else {
									mp3Urls[i - 1] = articles.get(i - 1).getMp3();
								}
							} else {
								// For "shipin" the content field goes into the mp3Urls slot.
								mp3Urls[i - 1] = articles.get(i - 1).getContent();
							}
							images[i - 1] = articles.get(i - 1).getImg();
							subjects[i - 1] = articles.get(i - 1).getSubject();
							// Html.fromHtml drops the markup, so plainTexts holds only the text.
							plainTexts[i - 1] = Html.fromHtml(articles.get(i - 1).getContent()).toString();
							articleTitles[i - 1] = articles.get(i - 1).getTitle();
							tids[i - 1] = articles.get(i - 1).getTid() + "";
							playFlags[i - 1] = "false";
						}

						storyBookItemListener.onStoryBookItemClick(position, mp3Urls, images, plainTexts, subjects,
								articleTitles, tids, playFlags, null, null);
					}
				}
			}
		});
		loadingView.setReLoadListener(new LoadingView.ReLoadListener() {

			@Override
			public void onReload() {
				// Only the network fetch is repeated; its result arrives as reloadCode.
				loadingView.showLoading();
				getMsg();
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the store opened in loadCategory, so loadCategory must have run first.
		localStore.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// type must be set by loadCategory before resume; for stories the local titles are re-read
		// and the adapter told to redraw from the refilled shared list.
		if (type.equals("gushi")) {
			getAllMp3Name();
			if (storyAdapter != null) {
				listView.requestLayout();
				storyAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setBookItemListener(BookItemClickListener listener) {
		bookItemListener = listener;
	}

	public void setStoryBookItemListener(StoryBookItemListener listener) {
		storyBookItemListener = listener;
	}

}
