/*
 * Shows the stories saved in one favorite list, chosen by the favoriteId intent extra, and lets
 * the user delete some of them. The list record holds two comma-separated id strings. storyIds is
 * resolved to local stories through StoryDaoImpl. storyTid holds ids that, unless they match a
 * story already loaded from storyIds, are rebuilt as Story objects from the cloud-collection
 * table. The two table adapters opened in onCreate are read during each load and closed in
 * onDestroy. The right button toggles edit mode: entering it reloads the list with a selectable
 * adapter, and leaving it strips the selected stories' ids from both strings, saves the record and
 * reloads.
 */
package com.renlavex.fm.my.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.fm.util.LoadingDialog;
import com.renlavex.fm.main.activity.FMBaseActivity;
import com.renlavex.fm.my.activity.adapter.LocalStoryAdapter;
import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.FavoriteDao;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.YunStory;
import com.renlavex.gst.common.data.YunStoryAdapter;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹中的故事列表
 * 
 */
public class FavoriteDetailActivity extends FMBaseActivity implements View.OnClickListener {


	/**
	 * Toggled by the right button and passed to loadFavoriteStories to pick the selectable
	 * adapter.
	 */
	boolean editMode;
	ListView listView;
	List<Story> stories = new ArrayList<Story>();
	LocalStoryAdapter storyAdapter;
	private YunStoryAdapter yunStoryAdapter;
	private LoadStoryAdapter loadStoryAdapter;
	/**
	 * Story ids of the local stories found on non-edit loads; cloud ids found in this list are
	 * skipped, so a story stored in both places appears once.
	 */
	private List<String> loadedStoryIds = new ArrayList<String>();
	private List<String> storyIdList = new ArrayList<String>();//用以保存收藏夹中所有本地故事的id
	int favoriteId;

	/**
	 * Scans the cloud-collection rows for the first whose artical_id equals id and appends one
	 * Story built from it, priced 0; a null id or no match adds nothing.
	 */
	private void addYunStoryById(String id){
		YunStory[] yunStories = yunStoryAdapter.showAllData();
		if(yunStories != null && yunStories.length > 0){
			for (int i = 0; i < yunStories.length; i++) {
				if(id != null && id.equals(yunStories[i].artical_id)){
					Story story = new Story();
					story.setMoney(0);
					String title = yunStories[i].title;
					if (title != null) {
						// The download path comes from the downloaded-story table matched by
						// title, or is empty when the title is null or not found.
						story.setDownloadPath(findMediaPathByTitle(title));
					}else {
						story.setDownloadPath("");
					}
					story.setTime(yunStories[i].time);
					story.setPicPath(yunStories[i].path);
					story.setName(yunStories[i].title);
					story.setMediaPath(yunStories[i].mp3_path);
					story.setMediaHDPath(yunStories[i].mp3hd_path);
					story.setBookname(yunStories[i].album);
					story.setStoryid(yunStories[i].artical_id);
					story.setIsAlready(yunStories[i].is_already);
					stories.add(story);
					break;
				}
			}
		}
	}

	/**
	 * Returns the mp3_path of the last downloaded-story row whose title equals title, since the
	 * loop does not stop at a match, or an empty string when none matches or the table is empty.
	 */
	private String findMediaPathByTitle(String title) {
		String mp3_path = "";
		LoadStory[] loadStories = loadStoryAdapter.showAllData();
		if (loadStories != null && loadStories.length > 0) {
			for (int i = 0; i < loadStories.length; i++) {
				String temp = loadStories[i].title;
				if (temp != null && temp.equals(title)) {
					mp3_path = loadStories[i].mp3_path;
				}
			}
		}
		return mp3_path;
	}

	private void loadFavoriteStories(boolean other) {
		stories.clear();
		// The extra defaults to 0 when absent; both loading and deleting read it afresh from the
		// intent.
		favoriteId = getIntent().getExtras().getInt("favoriteId", 0);
		// 读取收藏夹列表。
		String storyIds = new FavoriteDao(context).get(favoriteId).getStoryIds();
		String storyTid = new FavoriteDao(context).get(favoriteId).getStoryTid();
		try {
			// A null storyIds throws here and falls to the catch below, which shows the failure
			// dialog instead of a list.
			String[] arr = storyIds.split(",");
			if (arr != null && arr.length > 0) {
				if (!other) {// 不是编辑状态
					for (int i = 0; i < arr.length; i++) {
						storyIdList.add(arr[i]);// 把所有的自定义收藏夹的本地歌曲id存到集合中
					}
				}
			}
			// Duplicates are removed before the lookup, so an id saved twice, as in "3,3,", is
			// queried once.
			List<String> idList = new BaseCommon().removeRepeatArray(arr);
			if (idList != null && idList.size() > 0) {
				String[] ids = new String[idList.size()];
				for (int i = 0; i < idList.size(); i++) {
					ids[i] = idList.get(i).toString();
				}
				StoryDaoImpl s = new StoryDaoImpl(context);
				List<Story> tmp = s.getListByIds(ids);

				if (!other) {// 不是编辑状态
					for (int i = 0; i < tmp.size(); i++) {
						loadedStoryIds.add(tmp.get(i).getStoryid()); // 已经添加过的本地歌曲歌曲id
					}
				}
				stories.addAll(tmp);
			}


			if (storyTid != null) {
				arr = storyTid.split(",");
				List<String> tidList = new BaseCommon().removeRepeatArray(arr);
				if (tidList != null && tidList.size() > 0) {
					for (int i = 0; i < tidList.size(); i++) {
						// Compares cloud ids with the story ids of the local stories gathered
						// above, so stories already shown from storyIds are not added again.
						if (!loadedStoryIds.contains(tidList.get(i))) {// 从云端收藏中读取数据
							addYunStoryById(tidList.get(i));
						}
					}
				}
			}
			// The edit flag is handed to the adapter; a new adapter replaces the old one on every
			// load, so any selection is dropped on reload.
			storyAdapter = new LocalStoryAdapter(context, stories, mImageLoader, other);
			listView.setAdapter(storyAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			new LoadingDialog().show(context, "获取列表失败，列表可能没有歌曲");
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btnRight) {
			if (!editMode) {
				editMode = true;
				btnRight.setText("删除");
				loadFavoriteStories(editMode);
			} else {
				editMode = false;
				btnRight.setText("编辑");
				// 处理删除事件。
				if (storyAdapter != null) {

					List<Story> editList = new ArrayList<Story>();

					// Holds the stories ticked while in edit mode.
					editList = storyAdapter.getEditList();// 获取要删除的歌曲集合

					favoriteId = getIntent().getExtras().getInt("favoriteId", 0);

					// The record is read once and edited in memory; each pass writes both strings
					// back, so the stored record matches after every removal.
					FavoriteDao favoriteDao = new FavoriteDao(context);
					Favorite favorite = favoriteDao.get(favoriteId);
					String storyIds = favorite.getStoryIds();
					String storyTid = favorite.getStoryTid();
					favoriteDao = new FavoriteDao(context);
					for(int i = 0;i<editList.size();i++){

						// Removal matches "id," so each stored id must be followed by a comma. For
						// example, "12,5," with id 5 becomes "12,". Only whole entries match, so
						// id 2 leaves "12," untouched.
						storyIds = removeId(storyIds, String.valueOf(editList.get(i).getId()));
						favorite.setStoryIds(storyIds);
						favoriteDao.update(favorite);

						if (storyTid != null) {
							// Cloud ids are removed using the story's storyid, while local ids
							// above are removed using its numeric id.
							storyTid = removeId(storyTid, String.valueOf(editList.get(i).getStoryid()));
							favorite.setStoryTid(storyTid);
							favoriteDao.update(favorite);
						}
					}
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					// 重新加载自定义列表
					loadFavoriteStories(editMode);
				} else {
					new LoadingDialog().show(context, "获取列表失败，列表可能没有歌曲");
				}
			}
		}
	}

	/**
	 * Prefixes a comma so the first entry matches too, then repeats the replace because adjacent
	 * duplicates overlap: "5,5," becomes ",5,5,", one pass leaves ",5,", the next leaves ",", and
	 * dropping the leading comma gives "".
	 */
	private static String removeId(String ids, String id) {
		String s = "," + ids;
		String target = "," + id + ",";
		while (s.contains(target)) {
			s = s.replace(target, ",");
		}
		return s.substring(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_favorite_list);
		// Both tables are opened for reading before the first load, which reads them through
		// addYunStoryById and findMediaPathByTitle.
		yunStoryAdapter = new YunStoryAdapter(context);
		yunStoryAdapter.openReadable();
		loadStoryAdapter = new LoadStoryAdapter(context);
		loadStoryAdapter.openReadable();
		setTopView();
		listView = (ListView) findViewById(R.id.listview);
		btnRight.setVisibility(View.VISIBLE);
		tvTitle.setText("自定义列表");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		btnRight.setTextColor(Color.parseColor("#FFFFFF"));
		btnRight.setTextSize(18);
		loadFavoriteStories(editMode);
		btnRight.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (yunStoryAdapter != null) {
			yunStoryAdapter.close();
		}
		if (loadStoryAdapter != null) {
			loadStoryAdapter.close();
		}
		finish();
	}


}
