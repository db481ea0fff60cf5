/*
 * Shows the user's favorite lists under a header row that counts downloaded stories and opens the
 * download list. Each resume first makes sure a list named 我喜欢 exists, then rebinds the list view
 * from FavoriteDao. The create button opens a name dialog whose save action creates a list through
 * FavoriteListCreator and refreshes the view. The right button toggles edit mode. Entering it
 * refetches the lists and binds a selectable adapter. Leaving it deletes the lists at the
 * positions the adapter reports, indexed into that same fetched list, and then rebinds a plain
 * adapter.
 */
package com.renlavex.fm.my.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.my.activity.adapter.FavoriteListAdapter;
import com.renlavex.fm.my.activity.favorite.FavoriteListCreator;
import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.FavoriteDao;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.tea.R;

import java.util.List;

/**
 * 收藏夹列表
 * 
 */
public class FavoriteListActivity extends FMBaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener {
	/**
	 * Static and assigned in onCreate; refreshList does nothing while it is still null.
	 */
	private static ListView listView;
	private FavoriteListAdapter favoriteAdapter;
	/**
	 * The lists last fetched for display; deletion indexes into it with the adapter's positions,
	 * so it must be the list the edit adapter was built from.
	 */
	private List<Favorite> favorites;
	private Button createButton;
	private boolean editMode = false;
	
	/**
	 * 创建收藏夹
	 * @param name
	 */
	private void createFavoriteList(String name){
		// An empty name only shows a toast; the dialog already keeps empty trimmed names from
		// reaching this call.
		if (StringUtil.isEmpty(name)) {
			Toast.makeText(context, "名字不可以为空", Toast.LENGTH_SHORT).show();
		}else {
			FavoriteListCreator favoriteList = new FavoriteListCreator();
			// A false result is reported to the user as a name clash; on success the view is
			// rebound from the database.
			if (!favoriteList.createFavoriteList(context, name, null)) {// 创建失败
				Toast.makeText(context, "添加失败，已有相同名字列表存在了，请使用其他名字后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				refreshList(context);
			}
		}
	}

	private void showCreateDialog(final Context context){
		// The dialog is shown before its window content is replaced with the same layout, and
		// every control is looked up in that window, so the listeners attach to the views actually
		// displayed.
		final AlertDialog dialog=new AlertDialog.Builder(context).create();
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.define_dialog_edit_2,null);
		RelativeLayout rlContent = (RelativeLayout) view;
		dialog.setView(rlContent);
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.define_dialog_edit_2);
		// These two ids come from the cyvelix R class rather than the app's R, so both layouts must
		// share the ids.
		RelativeLayout leftRL=(RelativeLayout) window.findViewById(com.valvavia.cyvelix.R.id.rl_left);
		RelativeLayout rightRL=(RelativeLayout) window.findViewById(com.valvavia.cyvelix.R.id.rl_right);
		TextView tvDialogTitle=(TextView) window.findViewById(R.id.tv_dialog_title);
		final EditText etContent=(EditText) window.findViewById(R.id.et_content);
		TextView tvLeft=(TextView) window.findViewById(R.id.tv_left);
		TextView tvRight=(TextView) window.findViewById(R.id.tv_right);
		tvDialogTitle.setText("新建列表");
		tvDialogTitle.setVisibility(View.VISIBLE);
		etContent.setTextSize(16);
		tvLeft.setText("取消");
		tvRight.setText("保存");

		leftRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rightRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so input of only spaces counts as empty and keeps the
				// dialog open with a toast.
				String content=etContent.getText().toString().trim();
				if(!StringUtil.isEmpty(content)){
					createFavoriteList(content);
					dialog.dismiss();
				}else{
					new DeviceUtil().showToast(FavoriteListActivity.this.context, "列表名不能为空哦");
				}

			}
		});
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Rebinds a fresh non-edit adapter held only in local variables, so the favorites and
	 * favoriteAdapter fields keep their older values until onResume or the edit toggle refetches
	 * them.
	 */
	public void refreshList(Context context){
		if (listView != null) {
			List<Favorite> favorites = new FavoriteDao(context).find();
			FavoriteListAdapter favoriteAdapter = new FavoriteListAdapter(context, favorites, false);
			listView.setAdapter(favoriteAdapter);
		}
	}

	/**
	 * 已下载故事入口
	 * @return
	 */
	private View getDownloadView(){
		View view = LayoutInflater.from(context).inflate(com.renlavex.babyplan.R.layout.item_favorite_activity, null);
		RelativeLayout rlAlreadyDownload = (RelativeLayout) view.findViewById(com.renlavex.babyplan.R.id.rl_already_download);
		// tv_title is looked up through the kankan.wheel R class, so that id has to be the one
		// used in item_favorite_activity.
		TextView tvTitle = (TextView) view.findViewById(kankan.wheel.R.id.tv_title);
		TextView tvNum = (TextView) view.findViewById(com.renlavex.babyplan.R.id.tv_num);
		tvTitle.setText("已下载故事");
		tvNum.setText("");

		// The table is opened, read and closed right here, so the count reflects the downloads
		// when the header is built in onCreate and is not updated on resume.
		LoadStoryAdapter mLoadStoryAdapter = new LoadStoryAdapter(context);
		mLoadStoryAdapter.openReadable();
		LoadStory[] stories = mLoadStoryAdapter.showAllData();
		mLoadStoryAdapter.close();
		if(stories != null && stories.length > 0){
			// For example, 7 rows show "7个"; null or empty data shows "0个".
			tvNum.setText(stories.length + "个");
		} else {
			tvNum.setText("0个");
		}
		rlAlreadyDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, DownloadListActivity.class).
						putExtra("title","已下载故事").putExtra("isYunCollect",false));
			}
		});
		return view;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.renlavex.babyplan.R.layout.activity_my_favorite);

		setTopView();
		createButton = (Button) findViewById(com.renlavex.babyplan.R.id.btn_create_file);
		listView = (ListView) findViewById(com.renlavex.babyplan.R.id.listview);
		tvTitle.setText("我的故事");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		btnRight.setTextColor(Color.parseColor("#FFFFFF"));
		btnRight.setTextSize(18);
		btnRight.setOnClickListener(this);
		listView.addHeaderView(getDownloadView());
		createButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FavoriteDao favoriteDao = new FavoriteDao(context);
		Favorite favorite = new Favorite();
		// Inserts a record carrying only the name when none exists; because this runs on every
		// resume, deleting this list in edit mode lasts only until the screen resumes.
		if(favoriteDao.findByName("我喜欢").size() <= 0){// 没有这个I like列表。
			favorite.setName("我喜欢");
			favoriteDao.insert(favorite);
		}
		// Rebinding on each resume picks up lists created or changed while the screen was away.
		favorites = new FavoriteDao(context).find();
		favoriteAdapter = new FavoriteListAdapter(context, favorites, false);
		listView.setAdapter(favoriteAdapter);
	}

	@Override
	public void onClick(View view) {
		// 编辑事件
		if (view == btnRight) {
			editMode = !editMode;
			if (editMode) {
				btnRight.setText("删除");
				// Refetching before building the selectable adapter keeps favorites and the
				// adapter's positions pointing at the same rows.
				favorites = new FavoriteDao(context).find();
				favoriteAdapter = new FavoriteListAdapter(context, favorites, true);
				listView.setAdapter(favoriteAdapter);
			}else {// 删除故事
				btnRight.setText("编辑");
				List<Integer> position = favoriteAdapter.getPosition();
				if (position != null && position.size() > 0) {
					Favorite favorite;
					for (int i = 0; i < position.size(); i++) {
						// Each position indexes into favorites as fetched when edit mode began;
						// nothing is refetched between deletions, so the positions stay valid
						// throughout the loop.
						favorite = favorites.get(position.get(i));
						new FavoriteDao(context).delete(favorite.getId());
					}
					favorites = new FavoriteDao(context).find();
					listView.setAdapter(new FavoriteListAdapter(context, favorites, false));
				} else {// 不做处理
					// With nothing selected, the lists fetched on entering edit mode are shown
					// again without a database read.
					listView.setAdapter(new FavoriteListAdapter(context, favorites, false));
				}
			}
		} else if (view == createButton) {// 添加事件
			showCreateDialog(context);
		}
	}
}
