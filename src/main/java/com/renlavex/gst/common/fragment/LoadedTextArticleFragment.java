/*
 * Shows locally stored articles in a list and brings them in line with the logged-in user's server
 * favorites. Work runs on plain threads that post to one handler. Message 1 fills the list from
 * the database, and 5 merges server favorite ids with locally flagged ones and starts one fetch
 * per id. Message 6 parses each fetched article and stores its audio story, and 2 deletes the
 * picked rows with their files. The pendingDownloads and finishedDownloads counters, shared by
 * messages 5 and 6, decide when the list is redrawn after a sync. onCreateView opens both database
 * adapters and sets listView, which loadData's later steps use when visible is true.
 */
package com.renlavex.gst.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.adapter.GameAdapter2;
import com.renlavex.gst.common.data.Game;
import com.renlavex.gst.common.data.GameAdapter;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadedTextArticleFragment extends Fragment {
	private Context context;
	/**
	 * Latest snapshot from gameAdapter.showAllData(); gameList copies it so the list adapter gets
	 * a List.
	 */
	private Game[] games;
	/**
	 * Backing rows for GameAdapter2, cleared and refilled in place, so a list position indexes the
	 * same Game the row shows.
	 */
	private final List<Game> gameList = new ArrayList<Game>();
	private GameAdapter2 storyListAdapter;
	private ListView listView;
	private ArticleClickListener memberListener;
	/**
	 * editMode, checkable and deletable are handed to every new GameAdapter2 and set back to false
	 * after a sync; while editMode is true, row clicks are not forwarded.
	 */
	private boolean editMode = false;

	private boolean checkable = false;
	private boolean deletable = false;
	private GameAdapter gameAdapter;// gameAdapter表的适配器
	private LoadStoryAdapter storyAdapter;
	private List<Integer> pendingIds = new ArrayList<Integer>();
	private final List<String> localTitles = new ArrayList<String>();
	/**
	 * Row ids picked for deletion in message 2; emptied once those rows are removed.
	 */
	private final List<String> selectedIds = new ArrayList<String>();
	private List<String> allIds = new ArrayList<String>();
	private String categoryId;
	private final String storyImgDir = Environment.getExternalStorageDirectory() + "/myStoryImg/";
	/**
	 * finishedDownloads counts answered fetches and pendingDownloads counts started ones; when
	 * they are equal in parseArticleResult, both go back to zero and the list is redrawn.
	 */
	private int finishedDownloads = 0; // 完成下载的文章数量
	private int pendingDownloads = 0; // 待下载的文章数量
	HandlerThread handlerThread = null;
	/**
	 * When false, a sync still stores articles, but no adapter is swapped and no toast is shown.
	 */
	private boolean visible = true;
	private CommonUtils fileHelper = new CommonUtils();

	/**
	 * Handler() with no looper binds to the thread that builds the fragment, so message handling,
	 * list changes and database writes below all happen on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				gameList.clear();
				if (games != null && !games.equals("")) {
					for (int i = 0; i < games.length; i++) {
						gameList.add(games[i]);
					}
				}
				// A new adapter is built each time rather than notifying the old one, so the
				// current mode flags take effect.
				storyListAdapter = new GameAdapter2(context, gameList,
						editMode, checkable, deletable);
				listView.setAdapter(storyListAdapter);

				break;

			case 2:
				// localTitles takes the titles of the rows picked in the list, and the stored rows
				// whose title matches one are selected; indexOfString returns an Object[] whose
				// second element is the Boolean found flag.
				getAllId();
				localTitles.clear();
				// getPosition yields the picked row positions and rows are then matched by title.
				// With titles A and B picked, every stored row titled A or B is selected,
				// including two stored rows that share one title.
				for (int position : storyListAdapter.getPosition()) {
					localTitles.add(gameList.get(position).title);
				}
				for (int i = 0; i < allIds.size(); i++) {
					String title = gameAdapter.queryTitle(allIds.get(i));
					Object[] objects = fileHelper.indexOfString(localTitles,
							title);
					if ((Boolean) objects[1]) {
						selectedIds.add(allIds.get(i));
					}
				}
				if (selectedIds != null) {
					for (int i = 0; i < selectedIds.size(); i++) {
						String path = gameAdapter.queryPath(selectedIds.get(i));
						String title = gameAdapter
								.queryTitle(selectedIds.get(i));
						String flag = gameAdapter.queryFlag(selectedIds.get(i));
						if (path != null) {
							fileHelper.deleteFile(path);
						}
						if (title != null) {
							fileHelper.deleteFile(Environment
									.getExternalStorageDirectory()
									+ "/myStoryImg/" + title + ".mp3");
						}
						// flag "1" marks a favorite; its article id goes through
						// BaseCommon.getDelArray, and the result replaces "array" in the
						// "array_coll" preferences before the row is deleted.
						if (flag.equals("1")) {
							String articleId = gameAdapter
									.queryArticleId(selectedIds.get(i));
							String delArray = new BaseCommon().getDelArray(
									context, articleId);
							SharedPreferences sp = context.getSharedPreferences(
									"array_coll", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("array", delArray);
							editor.commit();
						}
						// Row ids are kept as strings but Integer.valueOf needs digits, so a
						// non-numeric id throws NumberFormatException here.
						gameAdapter.deleteOneDate(Integer.valueOf(selectedIds
								.get(i)));
					}
					// The selection is cleared and gameList reloaded from the database so later
					// positions match the rows that remain.
					selectedIds.clear();
					storyListAdapter.selectedPositions.clear();
					games = gameAdapter.showAllData();
					gameList.clear();
					if (games != null) {
						for (int i = 0; i < games.length; i++) {
							gameList.add(games[i]);
						}
					}
				}
				break;
			case 5:
				// obj is the id array that ArticleApi.fetchFavorites returned in loadData.
				String[] articleIds = (String[]) msg.obj;
				downloadArticles(articleIds);
				break;
			case 6:
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				String articleId = bundle.getString("articleId");
				parseArticleResult(result, articleId);
				break;
			}
		}

	};

	/**
	 * Creates the cache directory, then asks UrlValue for the article by id on a new thread. The
	 * answer and id come back as message 6 so parsing runs on the handler's thread.
	 */
	private void fetchArticle(final String url, final String articleId) {
		File file = new File(cacheDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UrlValue.getDataAccordingUrl(context, "thread",
						"get", new Object[] { articleId });
				System.out.println("result :" + result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				bundle.putString("articleId", articleId);
				msg.setData(bundle);
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds the ids to fetch from the server favorites plus local rows flagged "1", then starts
	 * one fetch per non-null id. Local ids are collected as "9,12," and the last comma is cut
	 * before splitting, giving "9" and "12". Server ids ["7","9"] and these form [7,9,9,12] before
	 * removeDuplicates.
	 */
	private void downloadArticles(String[] articleIds) {
		getAllId();
		StringBuffer sb_articleIds = new StringBuffer();
		if (allIds != null) {
			for (int i = 0; i < allIds.size(); i++) {
				String flag = gameAdapter.queryFlag(allIds.get(i));
				if (flag.equals("1")) {
					String articleId = gameAdapter.queryArticleId(allIds.get(i));
					sb_articleIds.append(articleId + ",");
				}
			}
			// When articleIds is null nothing is fetched and a toast says there is nothing to
			// download.
			if (articleIds != null && !articleIds.equals("")) {
				String[] localArticleIds;
				if (sb_articleIds == null
						|| sb_articleIds.toString().trim().equals("")) {
					localArticleIds = new String[0];
				} else {

					localArticleIds = fileHelper.splitCommaList(sb_articleIds
							.substring(0, sb_articleIds.toString().length() - 1));
				}
				List<String> totalList = new ArrayList<String>();
				for (int i = 0; i < articleIds.length; i++) {
					totalList.add(articleIds[i]);
				}
				for (int i = 0; i < localArticleIds.length; i++) {
					totalList.add(localArticleIds[i]);
				}
				List<String> noDuplicateList = fileHelper
						.removeDuplicates(totalList);
				String[] cid = new String[noDuplicateList.size()];
				for (int i = 0; i < cid.length; i++) {
					cid[i] = noDuplicateList.get(i);
					if (cid[i] != null) {
						// pendingDownloads is only added to here; parseArticleResult resets it
						// once every answer is in.
						pendingDownloads++;
					}
				}
				// With nothing to fetch no message 6 follows, so the completion step in
				// parseArticleResult does not run for this sync.
				if (pendingDownloads == 0) {
					Toast.makeText(context, "收藏已经是最新的了，不需要下载", Toast.LENGTH_SHORT)
							.show();
				}
				for (int i = 0; i < cid.length; i++) {
					cid[i] = noDuplicateList.get(i);
					if (cid[i] != null) {
						String url = new AppConfig().getApiBaseUrl(context)
								+ "artical/articalinformation/" + cid[i]
								+ ".html";
						System.out.println("url :" + url);
						this.fetchArticle(url, cid[i]);
					}
				}
				// The list is redrawn at once from the rows already stored, before any fetch has
				// answered.
				getArrayList();
				editMode = false;
				checkable = false;
				deletable = false;
				if (visible) {
					storyListAdapter = new GameAdapter2(context, gameList,
							editMode, checkable, deletable);
					listView.setAdapter(storyListAdapter);
				}
			} else {
				Toast.makeText(context, "没有下载的资源！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Directory that fetchArticle creates before each request.
	 */
	public static final String cacheDirPath = StoragePaths.GAME_DIR;

	/**
	 * Counts every answered fetch as finished, also an empty, failed or unreadable one, so the
	 * completion step runs once the last expected article has answered.
	 */
	private void parseArticleResult(String result, String articleId) {
		String imageUrl = null;
		finishedDownloads++;
		try {
			if (result != null && !result.equals("")) {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject info = jsonObject.getJSONObject("info");
				JSONArray attachs = info.optJSONArray("attachs");
				// If several attachments share a type, the last url of that type is kept.
				if (attachs != null && attachs.length() > 0) {
					String mp3Url = null;
					String imgUrl = null;
					for (int i = 0; i < attachs.length(); i++) {
						JSONObject jsonMaAttach = attachs.getJSONObject(i);
						String type = jsonMaAttach.getString("type");
						if (type != null) {
							if (type.equals("mp3")) {
								mp3Url = jsonMaAttach.getString("url");
							} else if (type.equals("img")) {
								imgUrl = jsonMaAttach.getString("url");
							} else if (type.equals("mp3hd")) {
								jsonMaAttach.getString("url");
							}
						}
					}
					// Only articles with an mp3 attachment are stored; the others still count as
					// finished.
					if (mp3Url != null && !mp3Url.equals("")) {
						getAllMp3Name();
						// An article whose subject matches a stored story title is skipped, so a
						// repeated sync adds no second copy.
						if (!localMp3Titles.contains(info.optString("subject"))) {
							try {
								StoragePaths.ensureDir(storyImgDir);
								if (imgUrl != null && !imgUrl.trim().equals("")) {
									// The local image path is storyImgDir plus the url's last
									// segment: ".../img/a/cover.jpg" gives storyImgDir +
									// "cover.jpg".
									String[] img = imgUrl.split("/");
									String suffix = img[img.length - 1];
									imageUrl = storyImgDir + suffix;
								}
								final String url = imgUrl;
								// The image download runs on its own thread and is not awaited, so
								// the story row below records imageUrl before the file may exist.
								new Thread(new Runnable() {
									@Override
									public void run() {
										fileHelper.downloadFileToDir(url, storyImgDir);
									}
								}).start();
								StoryInsert.storyInsert(info.getString("subject"),
										info.getString("content"), imageUrl,
										"暂未找到", "false", mp3Url, mp3Url,
										info.getString("tid"), storyAdapter, "1");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only when the last expected article arrives are the counters reset and the list
		// redrawn, whatever that article's answer held.
		if (finishedDownloads == pendingDownloads) {
			finishedDownloads = 0;
			pendingDownloads = 0;
			getArrayList();
			editMode = false;
			checkable = false;
			deletable = false;
			if (visible) {
				Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();
				storyListAdapter = new GameAdapter2(context, gameList,
						editMode, checkable, deletable);
				listView.setAdapter(storyListAdapter);
			}
		}
	}

	/**
	 * allIds is replaced by the list queryLocalId returns; clear() only empties the previous list.
	 */
	private void getAllId() {
		allIds.clear();
		allIds = gameAdapter.queryLocalId();
	}

	private List<String> localIds = new ArrayList<String>();
	private final List<String> localMp3Titles = new ArrayList<String>();

	/**
	 * Refreshes localMp3Titles with the title of each stored story, in storyAdapter id order, for
	 * the subject check in parseArticleResult.
	 */
	private void getAllMp3Name() {
		localIds.clear();
		localMp3Titles.clear();
		localIds = storyAdapter.queryLocalId();
		for (int i = 0; i < localIds.size(); i++) {
			String title = storyAdapter.queryTitle(localIds.get(i));
			localMp3Titles.add(title);
		}
	}

	/**
	 * Reloads gameList from the database only when games and gameAdapter are already set;
	 * otherwise gameList is left empty.
	 */
	private void getArrayList() {
		gameList.clear();
		if (games != null && !games.equals("") && gameAdapter != null
				&& !gameAdapter.equals("")) {
			games = gameAdapter.showAllData();
			if (games != null && !games.equals("")) {
				for (int i = 0; i < games.length; i++) {
					gameList.add(games[i]);
				}
			}
		}
	}

	/**
	 * Reads every row on a new thread, then posts message 1 to build the list.
	 */
	private void getMsg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				games = gameAdapter.showAllData();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Stores the adapters, context and visibility, replacing those from onCreateView. Without a
	 * login it opens the login screen and fetches nothing. Otherwise the favorite ids for
	 * categoryId are fetched on a new thread and posted as message 5.
	 */
	public void loadData(String categoryId, GameAdapter gameAdapter,
			final Context context, boolean visible, LoadStoryAdapter storyAdapter) {
		this.categoryId = categoryId;
		this.gameAdapter = gameAdapter;
		this.context = context;
		this.visible = visible;
		this.storyAdapter = storyAdapter;
		if (!User.isLogin(context)) {
			BaseCommon.jumpLoginActivity(context);

		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String[] articleIds = ArticleApi.fetchFavorites(context,
							LoadedTextArticleFragment.this.categoryId);
					Message msgMessage = new Message();
					msgMessage.obj = articleIds;
					msgMessage.what = 5;
					handler.sendMessage(msgMessage);
				}
			}).start();

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity becomes the context before onCreateView builds the adapters with it.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_item, container, false);
		listView = (ListView) view.findViewById(R.id.babygamedetail_list);
		// Both database adapters opened here are closed in onDestroy.
		gameAdapter = new GameAdapter(context);
		gameAdapter.openReadable();
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		storyAdapter = new LoadStoryAdapter(context);
		storyAdapter.openReadable();
		getMsg();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode or with no listener set, row clicks do nothing.
				if (!editMode && memberListener != null) {
					String agegroup = gameList.get(position).agegroup;
					String content = gameList.get(position).content;
					String tipscontent = gameList.get(position).tipscontent;
					String path = gameList.get(position).path;
					String title = gameList.get(position).title;
					String articalid = gameList.get(position).articalid;
					String create_time = gameList.get(position).create_time;
					memberListener.onArticleClick(agegroup, content,
							tipscontent, path, title, articalid, create_time);
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		if (gameAdapter != null) {
			gameAdapter.close();
		}
		if (storyAdapter != null) {
			storyAdapter.close();
		}
		super.onDestroy();
	}

	public void setMemberListener(ArticleClickListener listener) {
		memberListener = listener;
	}
}
