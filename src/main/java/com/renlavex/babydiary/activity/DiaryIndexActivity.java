/*
 * Lists the current baby's picture diaries from the local database and keeps that list in step
 * with the screens it opens. onCreate binds the buttons, fills the list through loadDiaries,
 * starts a cloud sync with a callback and starts a background thread; onResume repeats the sync.
 * Results come back through onActivityResult, which runs a requestCode switch and then a
 * resultCode switch, so one result can be handled by both. The sync button asks for confirmation
 * only while DiaryCloudSync.getDlStatus() returns false, and otherwise shows a please-wait toast.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.DiaryPhotoAdapter;
import com.renlavex.babydiary.data.DiaryCloudSync;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DiaryIndexActivity extends UmengActivity implements
		View.OnClickListener {
	
	Handler handler = new DiaryIndexHandler(this);
	Context activityContext;

	private Button addButton;
	private Button backButton;
	private Button cloudButton;
	private ImageView heightWeightImage;
	private ListView diaryListView;
	private ArrayList<DiaryRecord> diaries;
	private DiaryPhotoAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_index);
		initContext();
		initViews();
		loadDiaries();
		checkCloudSync();
		startBackgroundLoad();
	}
	
	private void initContext() {
		// checkCloudSync, loadDiaries and onClick all use this field as the Context, so it has to
		// be set before any of them runs; onClick also checks it for null.
		activityContext = this;
	}
	
	private void initViews() {
		heightWeightImage = (ImageView) findViewById(R.id.diary_h_w);
		addButton = (Button) findViewById(R.id.diary_add);
		backButton = (Button) findViewById(R.id.bt_back);
		cloudButton = (Button) findViewById(R.id.diary_yun);
		diaryListView = (ListView) findViewById(R.id.diary_list);
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cloudButton.setOnClickListener(this);
		heightWeightImage.setOnClickListener(this);
	}
	
	private void checkCloudSync() {
		new DiaryCloudSync().sync(activityContext, new CloudSyncCallback(this));
	}
	
	private void startBackgroundLoad() {
		new Thread(new SyncRunnable(this)).start();
	}

	public void loadDiaries() {
		// Reset to an empty list first so that, if the query throws, the adapter below still gets
		// a list and shows no rows instead of stale ones.
		diaries = new ArrayList<DiaryRecord>();
		try {
			DiaryDao db = new DiaryDao(activityContext);
			db.openReadable();
			// The query is filtered by the current baby's id, converted to a string.
			diaries = db.getVisibleDiaries(Integer.toString(new Baby(activityContext).getBid()));
			db.closeDatabase();
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(activityContext, "获取图文日记失败...", Toast.LENGTH_SHORT).show();
		}
		// A new adapter is built on every call, so the adapter field always wraps the current
		// diaries list that onActivityResult edits.
		adapter = new DiaryPhotoAdapter(activityContext, diaries);
		diaryListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkCloudSync();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2000 with data forwards the picked image ids and paths under renamed keys and
		// then still reaches the resultCode switch; without data it returns and skips that switch.
		switch (requestCode) {
		case 2000:
			if (data != null) {
				Intent intent = new Intent(activityContext,DiaryMutiSelectPicNewActivity.class);
				intent.putExtra("pictureListId", data.getStringArrayExtra("imageListId"));
				intent.putExtra("pictureListPath", data.getStringArrayExtra("imageListPath"));
				startActivityForResult(intent, 100);
				break;
			}
			return;
		case 2001:
			// Request 2001 reloads the whole list from the database.
			loadDiaries();
			break;
		case 2:
			// Reads the position extra from the returned data when there is any.
			if (data != null) {
				// getInt returns an int, so ArrayList.remove(int) drops the row at that index;
				// position 3 removes the fourth diary, and a missing key gives 0.
				this.diaries.remove(data.getExtras().getInt("position"));
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
			}
			break;
		case 1101:
			if(data != null){
				// The extras say whether the row at position was edited or deleted: an edit
				// updates that DiaryRecord in place, a delete removes it by index.
				boolean isEdit = data.getExtras().getBoolean("isEdit");
				int position = data.getExtras().getInt("position");
				if(isEdit){
					diaries.get(position).setIsPublic(data.getExtras().getString("isPublic"));
					String photoPath = data.getExtras().getString("photoPath");
					// An empty or missing photo path keeps the record's current photo.
					if(photoPath != null && !photoPath.equals("")){
						diaries.get(position).setPhotoPath(data.getExtras().getString("photoPath"));
					}
					diaries.get(position).setDiarydetails(data.getExtras().getString("diarydetails"));
					diaries.get(position).setDiarydate(data.getExtras().getString("diarydate"));
					adapter.notifyDataSetChanged();
				}else{
					diaries.remove(data.getExtras().getInt("position"));
					adapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
		// Runs after the requestCode switch whichever case matched there, except the returning
		// 2000 case, so result 100 reloads the list even for a request already handled above.
		switch (resultCode) {
		case 100:
		    loadDiaries();
		    break;
		case 2000:
			if (data != null) {
				Intent intent = new Intent(activityContext,DiaryMutiSelectPicNewActivity.class);
				intent.putExtra("pictureListId", data.getStringArrayExtra("imageListId"));
				intent.putExtra("pictureListPath", data.getStringArrayExtra("imageListPath"));
				startActivityForResult(intent, 100);
			}
			break;
		case 2:
			// Same index-based removal as request 2.
			this.diaries.remove(data.getExtras().getInt("position"));
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.diary_add) {
			// Dialog 1 is built by onCreateDialog on first use and reused by later showDialog
			// calls.
			showDialog(1);
		} else if (id == R.id.diary_h_w) {//身高体重页面
			MobclickAgent.onEvent(activityContext, "click_ti_ge");
			Intent intent = new Intent(this, DiaryHWwightActivity.class);
			startActivity(intent);
		} else if (id == R.id.diary_yun) {
			if (activityContext != null && !DiaryCloudSync.getDlStatus()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.stat_sys_upload_done);
				builder.setCancelable(true);
				builder.setTitle("同步日记到云端");
				builder.setMessage("确定把日记同步到云端吗？\n\n注意：未经云端同步的日记只存在手机上，当手机丢失、登出账户，未经存储的日记均无法找回。");
				// Each answer is handled by its own listener class, both given this activity.
				builder.setPositiveButton("确定", new PositiveClickListener(this));
				builder.setNegativeButton("取消", new NegativeClickListener(this));
				builder.show();
			} else {
				Toast.makeText(activityContext, "同步日记中，请稍等",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.diary_icon);
			builder.setTitle("请选择写的方式");
			// The picked entry from R.array.diary_select_item goes to DialogItemListener; any id
			// other than 1 yields null.
			builder.setItems(R.array.diary_select_item, new DialogItemListener(this));
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}
	
}
