/*
 * Shows a grid of games for the category passed in the launching intent, with an in-page detail
 * panel used to play, download or delete the selected game. On create it works out the baby's age
 * in months, reads the title and type extras, wires the views and starts two background threads.
 * One thread parses cached JSON for this type and the other fetches the list from the network.
 * Both post to a main-thread Handler, which builds a GameListAdapter and hands it the shared panel
 * views. Click handling reads the adapter's current GameDialogData to decide what the two panel
 * buttons do.
 */
package com.renlavex.babyplan.activity.wholeplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.GameListAdapter;
import com.renlavex.babyplan.models.GameDialogData;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.LoginActivity;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.data.GameList;
import com.renlavex.gst.common.util.DownLoaderTask;
import com.renlavex.gst.common.util.ParseJson;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/*************** 游戏列表 *****************/
public class GameListActivity extends UmengActivity implements OnClickListener {

	private Button btn_back;
	private TextView title;
	private Button btn_right;//编辑按钮

	private String str_title;//标题
	private String type;//游戏列表类型

	private GridView gv_game;
	private RelativeLayout layout_dialog;
	private Button bt_left;
	private TextView dialog_title, dialog_content;
	private Button bt_right;
	private TextView dialog_size;
	private ImageButton bt_close;
	
	private GameListAdapter mGameListAdapter;
	private GameDialogData mGameDialogData;

	private Context mContext; 
	private List<GameList> mGameList;
	private File mFile;
	private String resultBackup;
	/**
	 * Static, so the edit mode is shared by every instance and survives reopening this screen in
	 * the same process; it is passed into each new adapter.
	 */
	private static boolean  editable = false;//编辑按钮的设定
	
	/**
	 * Stays "0" when no birthday is stored; only used for the play-count statistics event.
	 */
	private String month = "0";//宝宝当前月龄

	/**
	 * The launching intent must carry "title" and "type" extras; type keys both the cache entry
	 * and the network request.
	 */
	private void initData() {
		// 接收标题参数
		str_title = getIntent().getExtras().getString("title");
		type = getIntent().getExtras().getString("type");
		mGameDialogData = new GameDialogData();
	}

	/**
	 * Runs after initData, because the title text and the loader threads read str_title and type.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(str_title+"游戏列表");
		TCAgent.onPageStart(this, str_title);
		
		btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		btn_right.setTextColor(getResources().getColor(R.color.white2));
		btn_right.setText("编辑");
		btn_right.setBackgroundResource(R.drawable.bg_green_button);
		btn_right.setVisibility(View.VISIBLE);
		
		gv_game = (GridView) findViewById(R.id.gridview_game);
		layout_dialog = (RelativeLayout) findViewById(R.id.layout_dialog);
		// Hidden until the adapter fills and shows it for a tapped game.
		layout_dialog.setVisibility(View.GONE);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setOnClickListener(this);
		bt_close = (ImageButton) findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_size = (TextView) findViewById(R.id.dialog_size);
		
		// Both threads run at once; the cache usually paints the grid first and the network result
		// replaces it only if it differs.
		threadCatheMemoryShelfGame();
		threadShelfGame();//服务器上架游戏
	}
	
	/* 如果有缓存，则先从缓存中获取数据信息 */
	private void threadCatheMemoryShelfGame() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取本地缓存的信息
				resultBackup = GamePrefs.getSecondLevelJson(mContext,"game_id_"+type);
				if (resultBackup != null && !resultBackup.equals("")) {
					// 解析缓存的JSON数据
					mGameList = ParseJson.parseNewGameList(resultBackup);
					// Message 1 is sent only for a non-empty list, so an empty or unparsable cache
					// leaves the grid as it is.
					if (mGameList != null && mGameList.size() != 0
							&& !mGameList.equals("")) {
						handler.sendMessage(handler.obtainMessage(1));
					}
				}
			}
		}).start();
	}

	/* 从网络获取游戏的各种信息 */
	private void threadShelfGame() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// A JSONException leaves result null, which falls through to the failure
					// toast.
					result = new GameList().getNewGameListByGameid(mContext,type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(result == null || result.equals("")){
					handler.sendMessage(handler.obtainMessage(0));
				}else{
					// When the fetched JSON equals the cached copy, the grid already built from
					// the cache is kept and nothing is re-parsed.
					if(resultBackup == null || resultBackup.equals("") || !resultBackup.equals(result)){
						mGameList = ParseJson.parseNewGameList(result);
						if (mGameList != null && mGameList.size() != 0&& !mGameList.equals("")) {
							handler.sendMessage(handler.obtainMessage(1));
						}
					}
				}
			}
		}).start();
	}

	/** 处理获取数据的结果 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 获取数据失败
				Toast.makeText(mContext, "获取数据失败！", Toast.LENGTH_LONG).show();
				break;
			case 1: // 信息获取成功
				// A fresh adapter is built each time because the editable flag is only taken at
				// construction.
				mGameListAdapter = new GameListAdapter(mContext,mGameList, type, editable);

				// Gives the adapter the panel views so it can fill them and record the tapped game
				// in its GameDialogData.
				mGameListAdapter.bindDetailViews(layout_dialog,
						bt_left, 
						bt_right, 
						dialog_title, 
						dialog_content, 
						dialog_size);
				
				gv_game.setAdapter(mGameListAdapter);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v == bt_close){//关闭
			layout_dialog.setVisibility(View.GONE);
			mGameListAdapter.resetGameDialogData();
		}else if(v == btn_right){//编辑
			// Toggling rebuilds the adapter from the current mGameList so the grid redraws in the
			// new mode.
			editable = !editable;
			if(editable){
				btn_right.setText("完成");
			}else{
				btn_right.setText("编辑");
			}
			mGameListAdapter = new GameListAdapter(mContext,mGameList, type, editable);
			mGameListAdapter.bindDetailViews(layout_dialog,
					bt_left, 
					bt_right, 
					dialog_title, 
					dialog_content, 
					dialog_size);
			
			gv_game.setAdapter(mGameListAdapter);
		}else if (v == bt_left) {// 启动游戏或下载游戏
			// isDownload true means the tapped game is already on the device, so this button plays
			// it; otherwise it downloads.
			mGameDialogData = mGameListAdapter.getGameDialogData();
			if (mGameDialogData.isDownload) {// 启动游戏
				new TalkingDataCount().gamePlayCount(mContext, month, mGameDialogData.game_title);
				MobclickAgent.onEvent(mContext, "GameStart", mGameDialogData.game_title);
				// so库目录
				String soPath = mContext.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();;
				String gamePath = Environment.getExternalStorageDirectory() + "/bodoo/game/";
				// These settings are written before the game activity starts, so it can pick up
				// the paths, baby id and name.
				GameResourceSetting.setResourcePath(gamePath+ mGameDialogData.title_en + "/");//游戏包的解压路径
				GameResourceSetting.setSoPath(soPath + "/"+ GamePrefs.getGameSoName(mContext, mGameDialogData.game_id));//完整的so库路径
				GameResourceSetting.setBabyID(new Baby(mContext).getBid()+"");//设置宝宝ID
				GameResourceSetting.setGameName(mGameDialogData.game_title);
				
				// 启动游戏
				if(mGameDialogData.game_title.equals("来来串串乐")){
					startActivity(new Intent(mContext,VerticalGameActivity.class));
				}else{
					startActivity(new Intent(mContext,GameActivity.class));
				}
				
			} else {// 下载游戏
				
				// Without a login the user is sent to the login screen and this activity finishes;
				// the return skips the panel reset below.
				if (!User.isLogin(mContext)) {// 未注册并 没有登录
					Toast.makeText(mContext, "请注册登录后下载！", Toast.LENGTH_LONG).show();
					startActivity(new Intent(GameListActivity.this,LoginActivity.class));
					GameListActivity.this.finish();
					return;
				}
				//检查网络连接
				if (new DeviceUtil().isNetworkConnected(GameListActivity.this)) {// 网络可用
					// With both URLs empty there is nothing to fetch; if both are set, two tasks
					// start sharing one save path and status button.
					if(mGameDialogData.so_url.equals("") && mGameDialogData.downloadUrl.equals("")){
						Toast.makeText(mContext, "该游戏暂未开启！", Toast.LENGTH_LONG).show();
					}else{
						//Talking data统计用户的下载情况
						new TalkingDataCount().gameDownloadCount(mContext,"下载开始", mGameDialogData.game_title);
						MobclickAgent.onEvent(mContext, "download_game", "下载");
						MobclickAgent.onEvent(mContext, "GameDownloadStart", mGameDialogData.game_title);
						//设置显示
						mGameDialogData.bt_game_status2.setBackgroundResource(R.drawable.bt_game_downloading);
						mGameDialogData.bt_game_status2.setText("正在下载");
						mGameDialogData.bt_game_status2.setTextColor(mContext.getResources().getColor(R.color.gray2));
						if(!mGameDialogData.so_url.equals("")) {
							new DownLoaderTask(mGameDialogData.so_url, mGameDialogData.dlSavePath, 
									mGameDialogData.title_en, mGameDialogData.bt_game_status2,
									mGameDialogData.game_id,mGameDialogData.title,mContext).execute();//启动下载任务
						}
						if(!mGameDialogData.downloadUrl.equals("")){
							new DownLoaderTask(mGameDialogData.downloadUrl, mGameDialogData.dlSavePath, 
									mGameDialogData.title_en, mGameDialogData.bt_game_status2,
									mGameDialogData.game_id,mGameDialogData.title,mContext).execute();//启动下载任务
						}
					}
				}
			}
			// Reached for every download outcome, including no network, where no message is shown.
			layout_dialog.setVisibility(View.GONE);
			mGameListAdapter.resetGameDialogData();
		} else if (v == bt_right) {// 删除或者关闭
			mGameDialogData = mGameListAdapter.getGameDialogData();
			// For a downloaded game this button deletes it; otherwise it only closes the panel.
			if (mGameDialogData.isDownload) {// 删除已下载的游戏
				//清除所有与该游戏相关的数据
				GamePrefs.clearGameDownloaded(mContext, mGameDialogData.game_id);
				mGameDialogData.bt_game_status2.setText("下载");
				mGameDialogData.bt_game_status2.setBackgroundResource(R.drawable.bt_game_download);
				layout_dialog.setVisibility(View.GONE);
				// File deletion runs off the main thread; the panel is already hidden and the
				// button already shows the download state.
				new Thread(new Runnable(){
					@Override
					public void run() {
						String so_file_name = GamePrefs.getGameSoName(mContext, mGameDialogData.game_id);
						File so = new File(mGameDialogData.dlSavePath + so_file_name);
						// Each deletion is skipped when its name is empty, so a bare dlSavePath or
						// libs directory path is never passed to deleteFile.
						if(so_file_name != null && !so_file_name.equals("")){
							new TextUtil().deleteFile(so);
						}
						
						String resourcefileName = GamePrefs.getGameZipName(mContext, mGameDialogData.game_id);
						File resource = new File(mGameDialogData.dlSavePath + resourcefileName);
						if(resourcefileName != null && !resourcefileName.equals("")){
							new TextUtil().deleteFile(resource);
						}
						
						String sopath = mContext.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/"+ so_file_name;//完整的so库路径
						File gameLib = new File(sopath);//游戏SO库所在的完整路径
						if(so_file_name != null && !so_file_name.equals("")){
							new TextUtil().deleteFile(gameLib);
						}
						
						// The extracted game folder is named after title_en inside the save path.
						mFile = new File(mGameDialogData.dlSavePath + mGameDialogData.title_en);
						if(mGameDialogData.title_en != null && !mGameDialogData.title_en.equals("")){
							new TextUtil().deleteFile(mFile);
						}
						mGameListAdapter.resetGameDialogData();
					}
				}).start();
			} else {
				layout_dialog.setVisibility(View.GONE);
				mGameListAdapter.resetGameDialogData();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_list);
		// Set before initData and initView, since the threads and adapters read it.
		mContext = GameListActivity.this;
		
		String birthday = new Baby(mContext).getBirthday();
		if(birthday != null && !birthday.equals("")){
			// The stored birthday is truncated to a date before counting months.
			month = DateUtil.getTotalMonths(DateUtil.truncateDate(birthday));
		}
		
		initData();
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the page-tracking session started in initView under the same title.
		TCAgent.onPageEnd(this, str_title);
	}
    
}
