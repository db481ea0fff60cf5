/*
 * Loads all games on a worker thread and hands the category rows to the main thread through a
 * handler, where a GameListAdapter is built and bound to the detail panel's views. The panel's two
 * buttons act on the game the adapter last selected. For a downloaded game they open it or delete
 * it; otherwise the first button downloads it and the second only closes the panel. The top right
 * button toggles edit mode, and the adapter is told of it if it exists yet.
 */
package com.renlavex.babyplan.activity.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.wholeplan.GameActivity;
import com.renlavex.babyplan.activity.wholeplan.GameResourceSetting;
import com.renlavex.babyplan.activity.wholeplan.VerticalGameActivity;
import com.renlavex.babyplan.adapter.GameListAdapter;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.add.base.GameAll;
import com.renlavex.babyplan.models.GameDialogData;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.DownLoaderTask;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The games of the home screen's sports entry: every game of the server, two a row by category
 * (with the built-in Raz game), each row's button downloading, opening or, while editing,
 * deleting its game. A tap on a game that is not downloaded opens its detail panel, whose
 * download button fetches it; a downloaded game's panel opens or deletes it.
 */
public class GameModuleActivity extends TopicActivity implements View.OnClickListener {

	private Context context;
	private ListView listView;
	private RelativeLayout detailLayout;
	private Button downloadButton;
	private Button cancelButton;
	private TextView aliasText;
	private TextView introText;
	private TextView sizeText;
	private GameListAdapter adapter;
	/**
	 * Kept here as well as in the adapter so that an adapter built after a toggle starts in the
	 * current mode.
	 */
	private boolean editable = false;

	/**
	 * Created during field setup on the main thread, so showGames runs on the UI thread; the only
	 * message sent carries the category list as obj.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			showGames((List<List<GameAll>>) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_module);
		context = this;
		setTopView();
		tvTitle.setText("爱运动");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		listView = (ListView) findViewById(R.id.list_view);
		detailLayout = (RelativeLayout) findViewById(R.id.rl_layout);
		downloadButton = (Button) findViewById(R.id.btn_submit);
		cancelButton = (Button) findViewById(R.id.btn_check);
		aliasText = (TextView) findViewById(R.id.tv_1);
		introText = (TextView) findViewById(R.id.tv_2);
		sizeText = (TextView) findViewById(R.id.tv_des);
		detailLayout.setVisibility(View.GONE);
		btnRight.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getGameAll runs on this worker thread; a null or empty result ends in the
				// failure toast.
				handler.sendMessage(handler.obtainMessage(0, new GameAll().getGameAll(context)));
			}
		}).start();
	}

	private void showGames(List<List<GameAll>> games) {
		// No adapter is built on failure, so the edit toggle then only changes its own label.
		if (games == null || games.isEmpty()) {
			new DeviceUtil().showToast(context, "获取数据失败！");
			return;
		}
		// A VIP member sees no buy badge on the VIP games.
		adapter = new GameListAdapter(context, games, editable, new BaseCommon().JudgeIsVip(context), btnRight);
		adapter.bindDetailViews(detailLayout, downloadButton, cancelButton, aliasText, introText, sizeText);
		listView.setAdapter(adapter);
	}

	private void download(GameDialogData game) {
		if (!new DeviceUtil().isNetworkConnected(context)) {
			new DeviceUtil().showToast(context, "网络异常，请检查网络");
			return;
		}
		// The Raz row carries a market url. It opens Raz or its market page without a login, which
		// is why this check comes before the login check.
		if (game.downloadUrl.startsWith("market:")) {
			BuiltinGameSource.openRaz(context);
			return;
		}
		if (!User.isLogin(context)) {
			new DialogHelper().showLoginRequiredDialog(context, "请先登录");
			return;
		}
		// Set before the tasks start; the DownLoaderTasks receive this same button.
		game.bt_game_status2.setText("正在下载");
		// The library url (so_url) and the package url each get their own DownLoaderTask saving
		// under dlSavePath; a null or empty url, as for a game with no library, is skipped.
		for (String url : new String[] { game.so_url, game.downloadUrl }) {
			if (url != null && !url.equals("")) {
				new DownLoaderTask(url, game.dlSavePath, game.title_en, game.bt_game_status2, game.game_id,
						game.title, context, btnRight).execute();
			}
		}
	}

	private void open(GameDialogData game) {
		// The resources are read from the game's folder, named by title_en, under external
		// storage; the library is read from the app's private libs dir under the name GamePrefs
		// recorded.
		GameResourceSetting.setResourcePath(Environment.getExternalStorageDirectory() + "/bodoo/game/" + game.title_en + "/");
		GameResourceSetting.setSoPath(getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/" + GamePrefs.getGameSoName(context, game.game_id));
		GameResourceSetting.setBabyID(new Baby(context).getBid() + "");
		GameResourceSetting.setGameName(game.game_title);
		// All four settings are static calls made before startActivity. Only the game titled 来来串串乐
		// opens in VerticalGameActivity; every other game opens in GameActivity.
		startActivity(new Intent(context, game.game_title.equals("来来串串乐") ? VerticalGameActivity.class : GameActivity.class));
	}

	/** Marks the game not downloaded, then deletes its library, zip and folder off the main thread. */
	private void delete(GameDialogData game) {
		// The flag is cleared and the list redrawn first, so the row shows as not downloaded at
		// once while the files are removed later.
		GamePrefs.clearGameDownloaded(context, game.game_id);
		adapter.notifyDataSetChanged();
		String soName = GamePrefs.getGameSoName(context, game.game_id);
		String zipName = GamePrefs.getGameZipName(context, game.game_id);
		final List<File> files = new ArrayList<File>();
		// An empty recorded name skips that file.
		if (!soName.equals("")) {
			files.add(new File(game.dlSavePath + soName));
			// A library is removed both from the download folder and from the private libs dir
			// that open loads it from.
			files.add(new File(getDir("libs", Context.MODE_PRIVATE), soName));
		}
		if (!zipName.equals("")) {
			files.add(new File(game.dlSavePath + zipName));
		}
		if (game.title_en != null && !game.title_en.equals("")) {
			files.add(new File(game.dlSavePath + game.title_en));
		}
		// The list is complete before the thread starts, so the worker only reads it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File file : files) {
					new TextUtil().deleteFile(file);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == btnRight) {
			editable = !editable;
			btnRight.setText(editable ? "完成" : "编辑");
			if (adapter != null) {
				adapter.setEditable(editable);
				adapter.notifyDataSetChanged();
			}
		} else if (v == downloadButton || v == cancelButton) {
			// The adapter holds the game whose panel is open; it is read here, before
			// resetGameDialogData clears it.
			GameDialogData game = adapter.getGameDialogData();
			if (game.isDownload) {
				if (v == downloadButton) {
					open(game);
				} else {
					delete(game);
				}
			} else if (v == downloadButton) {
				download(game);
			}
			// Whatever the button did, the panel closes and the selection is cleared, so cancel on
			// a game that is not downloaded only closes the panel.
			detailLayout.setVisibility(View.GONE);
			adapter.resetGameDialogData();
		}
	}
}
