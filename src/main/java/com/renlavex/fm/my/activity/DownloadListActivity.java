/*
 * Shows a list of stories in one of two modes, chosen by the intent's isYunCollect flag: rows from
 * the local download table, or rows from the cloud-collection table. The cloud table is synced
 * from the server's purchased list when it is empty or when the refresh header is tapped.
 * LoadPurchasedTask starts one background fetch per purchased tid. Each fetch posts message 2 to
 * the handler, so parseStoryData runs on the main thread, adds new stories, stores them through
 * StoryInsert and counts replies in completedCount. When the count reaches purchasedTids.size(),
 * message 0 closes the progress dialog and reloads the list. The right button switches into edit
 * mode, and a second press deletes the stories checked in the adapter.
 */
package com.renlavex.fm.my.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.EmptyListAdapter;
import com.renlavex.babyplan.adapter.EmptyAdapter;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.util.LoadingDialog;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.news.activity.adapter.StoryListAdapter;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.data.GameAdapter;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.data.YunStory;
import com.renlavex.gst.common.data.YunStoryAdapter;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.UrlValue;
import com.renlavex.newapi.base.StoryTid;
import com.renlavex.oauth.BaseOauthBiz;
import com.renlavex.oauth.BaseOauthTask;
import com.renlavex.oauth.stories.StoryHiddenPurchased;
import com.renlavex.oauth.stories.StoryPurchased;
import com.renlavex.oauth.stories.biz.StoryHiddenPurchasedBiz;
import com.renlavex.oauth.stories.biz.StoryPurchasedBiz;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadListActivity extends FMBaseActivity implements View.OnClickListener{
	
	/**
	 * Directory that fetchStoryData creates, if missing, before each request.
	 */
	public static final String downloadPath = StoragePaths.GAME_DIR;
	private String title;
	private boolean yunCollect = false;// 判断是云收藏列表还是本地列表，默认是本地列表 false
	private YunStoryAdapter yunAdapter;
	private LoadStoryAdapter localAdapter;
	/**
	 * Tids from the last purchased-list load; its size is the number of fetch replies needed
	 * before a sync counts as finished.
	 */
	private List<StoryTid> purchasedTids;
	private GameAdapter gameAdapter;
	
	/**
	 * Story ids already shown or stored. parseStoryData skips any tid listed here, so a repeated
	 * sync does not add the same story twice. Ids are only added, never removed.
	 */
	private List<String> loadedIds;

	/**
	 * Cover images are saved here under the last path segment of their url.
	 */
	private final String imgDir = Environment.getExternalStorageDirectory() + "/myStoryImg/";
	
	/**
	 * 监听 已购买故事列表 的全部tid的数据返回情况
	 */
	private int completedCount = 0;
	
	/**
	 *  进度条
	 */
	private ProgressDialog progressDialog;
	
	ListView listView;
	StoryListAdapter adapter;
	
	List<Story> stories;
	/**
	 * Toggled by the right button and handed to each new StoryListAdapter built in refreshAdapter.
	 */
	boolean editMode;
	/**
	 * Cleared and refilled by loadYunCollect so that repeated artical_id rows in the cloud table
	 * appear once.
	 */
	List<String> downloadedIds;
	private View headerView;
	TextView refreshText;
	
	/**
	 * Built in a field initializer, so it is bound to the thread that creates the activity.
	 * Message 0 ends a sync, message 1 fetches each purchased tid, and message 2 parses one fetch
	 * reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
				new DeviceUtil().showToast(context, "已同步成功");
				// The cloud list is rebuilt from the table only in cloud mode when the table has
				// rows. With an empty table, loadYunCollect would start another sync, so that case
				// only re-binds the current stories.
				YunStory[] storys = yunAdapter.showAllData();
				if(yunCollect && storys!=null && storys.length>0){
					loadYunCollect();
				}else{
					refreshAdapter();
				}
				
				break;
			// Starts one fetch per tid in purchasedTids; an empty list ends the sync at once.
			case 1:
				if(purchasedTids!=null){
					if(purchasedTids.size()>0){
						
						for (int i = 0; i < purchasedTids.size(); i++) {
							fetchStoryData(purchasedTids.get(i).getTid(), purchasedTids.get(i).getIshd());
						}
						
					}else{
						
						progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
						new DeviceUtil().showToast(context, "已同步成功");
						
					}
				}
				break;
			case 2:
				
				// These keys match the ones set in fetchStoryData.
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				String tid = bundle.getString("tid");
				String isHd = bundle.getString("is_hd");
				
				parseStoryData(result, tid, isHd);
				
				break;
			default:
				break;
			}
		};
	};
	
	
	private class LoadPurchasedTask extends BaseOauthTask{

		public LoadPurchasedTask(BaseOauthBiz<List<StoryPurchased>> biz) {
			super(biz);
		}

		/**
		 * Replaces purchasedTids with the result, marking each entry is_hd "false", clears the
		 * list, then starts one fetch per story. A null or empty result only closes the dialog.
		 */
		public void onPurchasedLoaded(List<StoryPurchased> result) {
			
			if(purchasedTids!=null){
				purchasedTids.clear();
			}else{
				purchasedTids = new LinkedList<StoryTid>();
			}
			if(result!=null && result.size()>0){
				for (int i = 0; i < result.size(); i++) {
					StoryTid story = new StoryTid();
					story.setArtical_id(result.get(i).getId());
					story.setIshd("false");
					story.setTid(result.get(i).getId());
					purchasedTids.add(story);
				}
				
				stories.clear();
				// Placeholder adapter while the fetches are in flight; message 0 later binds the
				// real adapter.
				listView.setAdapter(new EmptyListAdapter());
				
				for (int i = 0; i < result.size(); i++) {
					fetchStoryData(result.get(i).getId(), "false");
				}
				
			}else{
				progressDialog = new BaseCommon().dismissProgress(context, progressDialog);
				new DeviceUtil().showToast(context, "已同步成功");
			}
			
		}

		@Override
		public void fillData(Object item) {
			// The cast holds because this task is only built with a StoryPurchasedBiz.
			onPurchasedLoaded((List<StoryPurchased>) item);
		}
			
	}
	
	private class DeleteHiddenTask extends BaseOauthTask{

		public DeleteHiddenTask(BaseOauthBiz<StoryHiddenPurchased> biz) {
			super(biz);
		}

		/**
		 * The reply is ignored.
		 */
		public void onHiddenDeleted(StoryHiddenPurchased result) {
			
		}

		@Override
		public void fillData(Object item) {
			onHiddenDeleted((StoryHiddenPurchased) item);
		}
			
	}
	
	
	/**
	 * Scans every local download row and returns the mp3_path of the last row whose title equals
	 * righttitle, or "" when none matches. Stories are matched to downloads by title, not by id.
	 */
	private String findMp3Path(String righttitle) {

		String mp3_path = "";
		LoadStory[] songs_local = localAdapter.showAllData();// 读取本地数据

		if (songs_local != null && songs_local.length > 0) {
			for (int k = 0; k < songs_local.length; k++) {

				String name = songs_local[k].title;
				if (name != null && name.equals(righttitle)) {
					
					mp3_path = songs_local[k].mp3_path;
				}
			}
		}
		return mp3_path;
	}
	
	
	
	/**
	 * Stores the dialog returned by BaseCommon so that later dismissProgress calls close this same
	 * dialog.
	 */
	private void showSyncProgress() {
		
		progressDialog = new BaseCommon().showProgress(progressDialog,
				context, "正在同步");
	}
	
	
	
	/** 
	 * 根据tid 获取故事数据
	 */
	private void fetchStoryData(final String tid, final String isHd){
		final File file = new File(downloadPath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the main thread. A null or empty result makes
				// parseStoryData end the sync at once.
				final String result = UrlValue.getDataAccordingUrl(context, "thread", "get", new Object[]{tid});
				
				Message msg = new Message();
				
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				bundle.putString("tid", tid);
				bundle.putString("is_hd", isHd);
				
				msg.setData(bundle);
				msg.what = 2;
				// Message 2 carries the reply back to the handler, so list changes happen on the
				// handler's thread.
				handler.sendMessage(msg);
			}
		}).start();
	}
	

	
	/** 
	 * 解析故事数据
	 * @param result  数据接口url的返回数据
	 * @param tid 当前故事的tid
	 * @param isHd 当前故事的所属：高清、非高清
	 */
	private void parseStoryData(String result, String tid, String isHd){
		
		try {
			if(result!=null && !result.equals("")){
				
				// Counted before any parsing, so a reply with a nonzero errCode or no attachments
				// still counts toward completion. A JSONException thrown after this point skips
				// the completion check below.
				completedCount++;
				
				JSONObject jo = new JSONObject(result);
				Object errcode = jo.get("errCode");
				if (errcode.equals("0")) {// 没有错误
					/** ------------------ 详情解析 --------------------- **/
					JSONObject info = jo.getJSONObject("info");
	
					// 详情的图片和音频
					JSONArray attach = info.optJSONArray("attachs");
					String mp3_path = null;
					String mp3hd_path = null;
					String path = null;
					String mediaPath = null;
					if (attach != null && attach.length() > 0)// 开始判断JSONArray
					{
	
						// The type field selects the slot: mp3, img or mp3hd. A later attachment
						// of the same type overwrites an earlier one.
						for (int j = 0; j < attach.length(); j++) {
	
							JSONObject content = attach.getJSONObject(j);
							String type = content.getString("type");
	
							if (type != null) {
								if (type.equals("mp3")) {
	
									mp3_path = content.getString("url");
	
								} else if (type.equals("img")) {
	
									path = content.getString("url");
	
								}else if (type.equals("mp3hd")) {
	
									mp3hd_path = content.getString("url");
	
								}
							}
						}
						
						// "0" picks the plain mp3 url. Any other value, including the "false" set
						// for purchased tids, picks the mp3hd url.
						if(isHd.equals("0")){
							
							mediaPath = mp3_path;
						}else{
							
							mediaPath = mp3hd_path;
						}
						
						
	
						// A story is added only when the chosen url is non-empty and its tid is
						// not yet in loadedIds.
						if (info != null && !info.equals("") && mediaPath != null
								&& !mediaPath.equals("") && loadedIds!=null && !loadedIds.contains(tid)) {
	
							// Refreshes localTitles from the cloud table, so a story whose title
							// is already stored there is skipped.
							getAllMp3Name();
	
							if (!localTitles.contains(info.optString("subject"))) {
	
								// 保证图片目录存在
								StoragePaths.ensureDir(imgDir);
								String temp = imgDir;
	
								// For a url ending in /a/cover.jpg, temp becomes imgDir +
								// "cover.jpg".
								if (path != null && !path.trim().equals("")) {
	
									String[] segs = path.split("/");
									temp = temp + segs[segs.length - 1];
	
								}
	
								Story story = new Story();
	
								story.setMoney(0);
	
								String righttitle = info.optString("subject");
								String mp3path = findMp3Path(righttitle);// 查询本地mp3数据
	
								// "true" means a local download row has the same title.
								if (mp3path != null && !mp3path.equals("")) {
	
									story.setIsAlready("true");
	
								} else {
									story.setIsAlready("false");
								}
	
								story.setDownloadPath(mp3path);
	
								story.setTime(info.optString("content"));
								story.setPicPath(path);
								story.setName(info.optString("subject"));// 故事标题
	
								story.setMediaPath(mp3_path);
								story.setMediaHDPath(mp3hd_path);
								story.setBookname("《暂未找到》");
								story.setStoryid(tid);
	
								loadedIds.add(tid);
								stories.add(story);
	
								final String picPath = path;	
								// The cover download runs on its own thread and is not awaited.
								new Thread(new Runnable() {
	
									@Override
									public void run() {
										new CommonUtils().downloadFileToDir(picPath, imgDir);
									}
								}).start();
	
								// Stores the story in the cloud table, passing mediaPath for both
								// media fields, so the table keeps the url chosen by isHd.
								StoryInsert.storyYunInsert(info.getString("subject"),
										info.getString("content"), path, "暂未找到",
										"false", mediaPath, mediaPath, info.getString("tid"),
										yunAdapter, "1");
	
							}
	
						}
	
					}
	
					// Message 0 finishes the sync only once every purchased tid has been answered,
					// and the count resets for the next sync.
					if(purchasedTids!=null && completedCount == purchasedTids.size()){
						completedCount = 0;
						handler.sendMessage(handler.obtainMessage(0));
					}
				}	
			}else{
				
				// An empty reply ends the sync immediately, without waiting for the other fetches.
				handler.sendMessage(handler.obtainMessage(0));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Rebuilds stories from the cloud table, skipping repeated artical_id values. When the table
	 * is empty, it starts a purchased-list sync instead, and that sync ends in message 0.
	 */
	private void loadYunCollect() {
		
		YunStory[] songs_local = yunAdapter.showAllData();
		if (songs_local != null && songs_local.length > 0) {
			stories.clear();
			downloadedIds.clear();
			for (int i = 0; i < songs_local.length; i++) {
				loadedIds.add(songs_local[i].artical_id);
				Story story = new Story();
				story.setMoney(0);
		
				String righttitle = songs_local[i].title;
				String artical_id = songs_local[i].artical_id;
				if (!downloadedIds.contains(artical_id)) {
					if (righttitle != null) {
					
						String mp3path = findMp3Path(righttitle);//查询本地mp3数据
		
						story.setDownloadPath(mp3path);
					} else {
						story.setDownloadPath("");
					}
					story.setTime(songs_local[i].time);
					story.setPicPath(songs_local[i].path);
					story.setName(songs_local[i].title);// 故事标题
					story.setMediaPath(songs_local[i].mp3_path);
					story.setMediaHDPath(songs_local[i].mp3hd_path);
					story.setBookname(songs_local[i].album);
					story.setStoryid(artical_id);
					story.setIsAlready(songs_local[i].is_already);
					downloadedIds.add(artical_id);
					stories.add(story);
				}
			}
			refreshAdapter();
		} else {
			
			showSyncProgress();
			new LoadPurchasedTask(new StoryPurchasedBiz(context)).execute(new String[0]);
		}
	}

	/**
	 * The header is added before the first setAdapter call, which older ListView versions require.
	 * Local rows are always loaded here; in cloud mode, onCreate then replaces them.
	 */
	private void initViews() {
		setTopView();
		listView = (ListView) findViewById(R.id.listview);
		headerView = View.inflate(context, R.layout.yun_story_head, null);
		refreshText = (TextView) headerView.findViewById(R.id.tv_refresh);
		
		if(yunCollect){
			listView.addHeaderView(headerView);
		}
		listView.setAdapter(new EmptyAdapter());
		tvTitle.setText(title);
		
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		btnRight.setOnClickListener(this);
		refreshText.setOnClickListener(this);
		loadLocalStories(editMode);
	}

	/**
	 * A new adapter is built on each call so the current stories and editMode take effect. The
	 * last argument is true only in local mode.
	 */
	private void refreshAdapter() {
		adapter = new StoryListAdapter(context, stories, mImageLoader, editMode,
				yunCollect ? false : true);
		listView.setAdapter(adapter);
	}
	
	private List<String> localIds = new ArrayList<String>();
	private final List<String> localTitles = new ArrayList<String>();
	
	/**
	 * Rebuilds localTitles with one title per id returned by yunAdapter.queryLocalId, in the same
	 * order.
	 */
	private void getAllMp3Name() {
		
		localIds.clear();
		localTitles.clear();
		localIds = yunAdapter.queryLocalId();

		for (int j = 0; j < localIds.size(); j++) {
			String title = yunAdapter.queryTitle(localIds.get(j));
			localTitles.add(title);
		}
	}

	/**
	 * The launching intent must carry extras; otherwise getExtras() returns null and this throws.
	 * A missing isYunCollect reads as false, which selects local mode.
	 */
	private void getIntentValue() {
		
		title = getIntent().getExtras().getString("title");
		yunCollect = getIntent().getExtras().getBoolean("isYunCollect");
	}
	
	
	/**
	 * Rebuilds stories from every local download row and re-binds the list. Each artical_id also
	 * goes into loadedIds, so a later sync skips it.
	 */
	void loadLocalStories(boolean editMode){
		
		LoadStory[] songs_local = localAdapter.showAllData();// 读取数据库
		stories.clear();
		if (songs_local != null && songs_local.length > 0) {
			
			for (int i = 0; i < songs_local.length; i++) {
				loadedIds.add(songs_local[i].artical_id);
				Story story = new Story();
				story.setMoney(0);
				
				String righttitle = songs_local[i].title;
				if (righttitle != null) {
					
					String mp3path = findMp3Path(righttitle);// 查询本地mp3数据
					
					story.setDownloadPath(mp3path);
				} else {
					story.setDownloadPath("");
				}
				story.setTime(songs_local[i].time);
				story.setPicPath(songs_local[i].path);
				story.setName(songs_local[i].title);// 故事标题
				story.setMediaPath(songs_local[i].mp3_path);
				story.setMediaHDPath(songs_local[i].mp3hd_path);
				story.setBookname(songs_local[i].album);
				
				story.setStoryid(songs_local[i].artical_id);
				story.setIsAlready(songs_local[i].is_already);
				
				stories.add(story);
			}
		}
		refreshAdapter();
	}
	

	@Override
	public void onClick(View v) {
		
		// The first press enters edit mode and reloads so rows can be selected. The second press
		// leaves edit mode and deletes the checked stories.
		if (v == btnRight) {
			if(!editMode){
				
				editMode = !editMode;
				
				btnRight.setText("删除");
				
				if(yunCollect){
					
					loadYunCollect();
				}else{
					
					loadLocalStories(editMode);
				}
				
				
			}else{
				
				editMode = !editMode;
				
				btnRight.setText("编辑");
				
				if(adapter!=null){
					// For each checked story, this removes its StoryDaoImpl row by id, updates
					// both download records by story id, deletes it from the current mode's table,
					// and sends the hidden-purchase request.
					List<Story> list =  adapter.getEditList();
					StoryDaoImpl imp = new StoryDaoImpl(context);
					for (Story story : list) {
						imp.delete(story.getId());
						
						imp.updateStoryPathDownload(story.getStoryid());
						yunAdapter.updateYunStoryDownloadStatus(story.getStoryid());
						if(yunCollect){
							
							yunAdapter.deleteOneDate(story.getStoryid());
						}else{
							
							localAdapter.deleteOneDate(story.getStoryid());
						}
						
						
						new DeleteHiddenTask(new StoryHiddenPurchasedBiz(context, story.getStoryid())).execute(new String[0]);
					}
					
					new DeviceUtil().showToast(context, "删除成功");
					
					// Reloads from the table that was just changed, so deleted rows disappear.
					if(yunCollect){
						
						loadYunCollect();
					}else{
						
						loadLocalStories(editMode);
					}
					
					
				}else{
					new LoadingDialog().show(context, "获取列表失败，列表可能没有歌曲");
				}
			}
		}else if (v == refreshText) {
			
			// A manual refresh runs the same sync as an empty cloud table.
			showSyncProgress();
			new LoadPurchasedTask(new StoryPurchasedBiz(context)).execute(new String[0]);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite_list);
		// context must be set first, because the adapters and views below use it.
		context = DownloadListActivity.this;
		
		// These lists must exist before initViews, whose loadLocalStories fills them.
		loadedIds = new ArrayList<String>();
		stories = new ArrayList<Story>();
		downloadedIds = new ArrayList<String>();
		
		yunAdapter = new YunStoryAdapter(context);
		// The adapters stay open for the activity's lifetime and are closed in onDestroy.
		yunAdapter.openReadable();
		
		localAdapter = new LoadStoryAdapter(context);
		localAdapter.openReadable();
		
		gameAdapter = new GameAdapter(DownloadListActivity.this);
		gameAdapter.openReadable();
		
		getIntentValue();
		initViews();
		
		if(yunCollect){
			loadYunCollect();
			TCAgent.onPageStart(DownloadListActivity.this, "muCollection");
		}else{
			TCAgent.onPageStart(DownloadListActivity.this, "isAlreadyStoryList");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(yunAdapter!=null){
			yunAdapter.close();
		}
		if(localAdapter!=null){
			localAdapter.close();
		}
		
		if(gameAdapter!=null){
			gameAdapter.close();
		}
		
		if(yunCollect){
			TCAgent.onPageEnd(DownloadListActivity.this, "muCollection");
		}else{
			TCAgent.onPageEnd(DownloadListActivity.this, "isAlreadyStoryList");
		}
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
