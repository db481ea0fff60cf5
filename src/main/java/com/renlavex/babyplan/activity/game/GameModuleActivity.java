package com.renlavex.babyplan.activity.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.GameListAdapter;
import com.renlavex.babyplan.add.base.GameAll;
import com.renlavex.babyplan.models.GameDialogData;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.DownLoaderTask;

import java.util.List;

/**
 * The games of the home screen's sports entry: every game of the server, two a row by category
 * (with the built-in Raz game), each row's button downloading, opening or, while editing,
 * deleting its game. A tap on a game that is not downloaded opens its detail panel, whose
 * download button fetches it.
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
	private boolean editable = false;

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
				handler.sendMessage(handler.obtainMessage(0, new GameAll().getGameAll(context)));
			}
		}).start();
	}

	private void showGames(List<List<GameAll>> games) {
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
		if (game.downloadUrl.startsWith("market:")) {
			BuiltinGameSource.openRaz(context);
			return;
		}
		game.bt_game_status2.setText("正在下载");
		for (String url : new String[] { game.so_url, game.downloadUrl }) {
			if (url != null && !url.equals("")) {
				new DownLoaderTask(url, game.dlSavePath, game.title_en, game.bt_game_status2, game.game_id,
						game.title, context, btnRight).execute();
			}
		}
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
			if (v == downloadButton) {
				download(adapter.getGameDialogData());
			}
			detailLayout.setVisibility(View.GONE);
			adapter.resetGameDialogData();
		}
	}
}
