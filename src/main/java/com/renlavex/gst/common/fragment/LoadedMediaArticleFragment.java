/*
 * Shows downloaded stories from a local database in a plain list and offers a sort mode that swaps
 * in a DraggableListView. A worker thread runs showAllData and posts message 1 to the Handler,
 * which copies the rows into loadStories and builds per-field arrays for LoadedStoryAdapter. Sort
 * mode binds PaixuAdapter over the same loadStories list, so drops and removals edit it in place.
 * getPaixuSave switches back and, after a drop, rewrites all local rows in the new order through
 * message 3. Message 2 deletes the files, the array_coll preference entry and the rows of stories
 * whose titles appear in selectedTitles.
 */
package com.renlavex.gst.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.image.ImageLoader2;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.adapter.LoadedStoryAdapter;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地mp3(文章)列表
 * 
 */
public class LoadedMediaArticleFragment extends Fragment {

	private Context context;

	private View loadLayout;

	private ListView listView;

	private DraggableListView dragListView;

	private LoadStoryAdapter dbAdapter;

	private LoadedStoryAdapter listAdapter;

	private CommonUtils fileHelper;

	/**
	 * Rows from the latest showAllData call, written by the loader thread and by the Handler.
	 */
	private LoadStory[] stories;

	/**
	 * This and the next arrays are parallel per-row arrays, rebuilt by getArrayValue from
	 * loadStories and passed to LoadedStoryAdapter.
	 */
	private String[] mp3Paths;

	private String[] filePaths;

	private String[] times;

	private String[] albums;

	private String[] articleIds;

	private String[] titles;

	private String[] alreadyFlags;

	/**
	 * Set after a drop to the list PaixuAdapter returns, which is loadStories itself; when
	 * non-empty, getPaixuSave persists the order.
	 */
	private List<LoadStory> reorderedStories = new ArrayList<LoadStory>();

	/**
	 * Backing list shared by both adapters and by getLoadList callers.
	 */
	private final List<LoadStory> loadStories = new ArrayList<LoadStory>();

	private final List<String> selectedTitles = new ArrayList<String>();

	private final List<String> selectedIds = new ArrayList<String>();

	/**
	 * Ids scanned by message 2 for titles in selectedTitles.
	 */
	private List<String> allIds = new ArrayList<String>();

	/**
	 * These three flags are passed to LoadedStoryAdapter and reset to false on save.
	 */
	private boolean showCheckbox = false;

	private boolean showDeleteButton = false;

	private boolean showSortButton = false;

	private PaixuAdapter paixuAdapter = null;

	/**
	 * Replaced on the save thread by queryLocalId and consumed by message 3.
	 */
	private List<String> idsToDelete = new ArrayList<String>();

	private List<Integer> pendingIds = new ArrayList<Integer>();

	// 判断VIP
	private String vipState = "0";

	// 排序接口
	private final DraggableListView.DropListener dropListener = new DraggableListView.DropListener() {
		// Remove and then insert, so to is an index into the list with the item already taken out;
		// this edits loadStories directly.
		public void onItemDropped(int from, int to) {
			LoadStory item = (LoadStory) paixuAdapter.getItem(from);
			paixuAdapter.remove(item);
			paixuAdapter.insert(item, to);
			reorderedStories = paixuAdapter.getStories();

		}
	};

	// 删除接口
	private final DraggableListView.RemoveListener removeListener = new DraggableListView.RemoveListener() {
		// Removes from the in-memory list only; without a drop, reorderedStories stays empty and
		// nothing is written back.
		public void onItemRemoved(int position) {
			paixuAdapter.remove(paixuAdapter.getItem(position));
		}
	};

	/**
	 * handler处理
	 */
	Handler handler = new Handler() {
		// Bound to the looper of the thread that constructs the fragment, so list and adapter work
		// in each case runs there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 数据绑定到listView
				case 1:
					loadStories.clear();
					if (stories != null) {
						for (int i = 0; i < stories.length; i++) {
							loadStories.add(stories[i]);
						}
					}
					getArrayValue();
					listAdapter = new LoadedStoryAdapter(context, loadStories, memberListener, showCheckbox, showDeleteButton, showSortButton, mp3Paths, filePaths,
							titles, times, albums, articleIds, alreadyFlags, dbAdapter, loginListener);
					listView.setAdapter(listAdapter);
					break;

				case 2:
					// Collects the id of each row in allIds whose title is in selectedTitles;
					// element 1 of indexOfString's result is read as a Boolean found flag.
					for (int i = 0; i < allIds.size(); i++) {
						String theTitle = dbAdapter.queryTitle(allIds.get(i));
						Object[] hasTitle = fileHelper.indexOfString(selectedTitles, theTitle);
						if ((Boolean) hasTitle[1]) {
							selectedIds.add(allIds.get(i));
						}
					}

					for (int i = 0; i < selectedIds.size(); i++) {
						System.out.println("selectId :" + selectedIds.get(i));
					}

					if (selectedIds != null && selectedIds.size() > 0) {

						for (int i = 0; i < selectedIds.size(); i++) {

							System.out.println("selectId.get(i) :" + selectedIds.get(i));
							String mp3Path = dbAdapter.queryPath(selectedIds.get(i));
							System.out.println("path :" + mp3Path);
							String name = dbAdapter.queryTitle(selectedIds.get(i));
							System.out.println("title :" + name);
							if (mp3Path != null)
								fileHelper.deleteFile(mp3Path);
							if (name != null) {
								// Also removes the title-named copy in myStoryImg, the path
								// getArrayValue uses for downloaded items.
								String path = Environment.getExternalStorageDirectory() + "/myStoryImg/" + name + ".mp3";
								fileHelper.deleteFile(path);
							}
							String artical_id = dbAdapter.queryArticalId(selectedIds.get(i));
							System.out.println("articalId :" + artical_id);
							if (artical_id != null && !artical_id.equals("")) {
								String sharedPref = new BaseCommon().getDelArray(context, artical_id);
								SharedPreferences prefs = context.getSharedPreferences("array_coll", 0);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("array", sharedPref);
								editor.commit();
							}
							// Row ids are stored as strings and parsed to int for deletion.
							dbAdapter.deleteOneDate(Integer.valueOf(selectedIds.get(i)).intValue());
						}

						stories = dbAdapter.showAllData();

						loadStories.clear();

						if (stories != null) {
							for (int i = 0; i < stories.length; i++) {
								loadStories.add(stories[i]);
							}
						}
					}
					break;

				// 对删除后的数据重新排序
				case 3:
					// All local rows are deleted and then reinserted from the last story to the
					// first, each whatever its picture path ("", a URL or a file), and the list is
					// reloaded.
					for (int i = 0; i < idsToDelete.size(); i++) {
						// idsToDelete holds every local id, so the table is emptied first.
						dbAdapter.deleteOneDate(Integer.valueOf(idsToDelete.get(i)).intValue());
					}

					for (int i = reorderedStories.size() - 1; i >= 0; i--) {
						StoryInsert.storyInsert(reorderedStories.get(i).title, reorderedStories.get(i).time, reorderedStories.get(i).path,
								reorderedStories.get(i).album, reorderedStories.get(i).is_already, reorderedStories.get(i).mp3_path,
								reorderedStories.get(i).mp3hd_path, reorderedStories.get(i).artical_id, dbAdapter, reorderedStories.get(i).flag);

					}

					stories = dbAdapter.showAllData();

					loadStories.clear();

					if (stories != null) {
						for (int i = 0; i < stories.length; i++) {
							loadStories.add(stories[i]);
						}
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Returns the live list, which both adapters also modify.
	 */
	public List<LoadStory> getLoadList() {
		return loadStories;
	}

	/**
	 * Sizes each array to loadStories and fills index i from story i. Stories marked "true" point
	 * to their title-named file under storyImageDir, creating the folder first; the others use
	 * mp3hd_path when vipState is "1" and mp3_path otherwise.
	 */
	private void getArrayValue() {
		mp3Paths = new String[loadStories.size()];
		filePaths = new String[loadStories.size()];
		titles = new String[loadStories.size()];
		times = new String[loadStories.size()];
		albums = new String[loadStories.size()];
		articleIds = new String[loadStories.size()];
		alreadyFlags = new String[loadStories.size()];

		for (int i = 0, i_len = loadStories.size(); i < i_len; i++) {
			String isAlready = loadStories.get(i).is_already;
			if (isAlready != null && !isAlready.equals("") && isAlready.equals("true")) {
				StoragePaths.ensureDir(storyImageDir);
				mp3Paths[i] = storyImageDir + loadStories.get(i).title + ".mp3";
			} else {
				if (vipState.equals("1"))
					mp3Paths[i] = loadStories.get(i).mp3hd_path;
				else
					mp3Paths[i] = loadStories.get(i).mp3_path;
			}
			filePaths[i] = loadStories.get(i).path;
			titles[i] = loadStories.get(i).title;
			times[i] = loadStories.get(i).time;
			albums[i] = loadStories.get(i).album;
			articleIds[i] = loadStories.get(i).artical_id;
			alreadyFlags[i] = loadStories.get(i).is_already;
		}
	}

	/**
	 * ArrayAdapter over loadStories itself, so remove and insert through it reorder the fragment's
	 * list; each row shows title, time and picture.
	 */
	class PaixuAdapter extends ArrayAdapter {

		PaixuAdapter() {
			super(LoadedMediaArticleFragment.this.context, R.layout.paixu, loadStories);
		}

		// 获得存储数据的集合
		public List<LoadStory> getStories() {
			return loadStories;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses convertView when the list supplies one.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.paixu, parent, false);
			}

			// 加载布局界面元素
			ImageView imageView = (ImageView) convertView.findViewById(R.id.load_img_pic);
			TextView title = (TextView) convertView.findViewById(R.id.load_txt_pic_title);
			TextView time = (TextView) convertView.findViewById(R.id.load_txt_pic_time);

			// 设置标题及创建时间
			title.setText(loadStories.get(position).title);
			time.setText(loadStories.get(position).time);

			// 设置StoryImg图像
			if (loadStories.get(position).path != null && !loadStories.get(position).path.toString().equals("")) {
				// The picture is requested only for a non-empty path.
				imageLoader.displayImage(loadStories.get(position).path, imageView, 0, context);
			}

			return convertView;
		}
	}

	/**
	 * Hides the plain list and binds a new PaixuAdapter to the draggable one; with no DragListener
	 * set, dragging is enabled by the DropListener alone.
	 */
	public void getPaixu() {
		listView.setVisibility(View.GONE);
		paixuAdapter = new PaixuAdapter();

		dragListView.setVisibility(View.VISIBLE);
		dragListView.setAdapter(paixuAdapter);
		dragListView.setDropListener(dropListener);
		dragListView.setRemoveListener(removeListener);

		dragListView.getAdapter();
	}

	/**
	 * Rebuilds LoadedStoryAdapter at once from the in-memory order, while the database rewrite
	 * happens later through the thread and message 3.
	 */
	public void getPaixuSave() {
		listView.setVisibility(View.VISIBLE);
		dragListView.setVisibility(View.GONE);
		if (!reorderedStories.isEmpty()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					idsToDelete.clear();
					idsToDelete = dbAdapter.queryLocalId();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}).start();
		}
		getArrayValue();
		showCheckbox = false;
		showDeleteButton = false;
		showSortButton = false;
		listAdapter = new LoadedStoryAdapter(context, loadStories, memberListener, showCheckbox, showDeleteButton, showSortButton, mp3Paths, filePaths, titles,
				times, albums, articleIds, alreadyFlags, dbAdapter, loginListener);
		listView.setAdapter(listAdapter);

	}

	// 视图gone
	public void getViewGone() {
		listView.setVisibility(View.GONE);
	}

	// 视图visible
	public void getViewVisible() {
		listView.setVisibility(View.VISIBLE);
	}

	// 数据访问逻辑
	private void getThread() {
		// The query runs off the calling thread, and the result reaches the UI through message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				stories = dbAdapter.showAllData();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private ItemCheckListener loginListener;

	public void setIsLoginListener(ItemCheckListener loginListener) {
		this.loginListener = loginListener;
	}

	private StoryBookItemListener memberListener;

	public void setMemberListener(StoryBookItemListener memberListener) {
		this.memberListener = memberListener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for adapters, the database and preferences.
		context = activity;
		// 判断VIP
		if (new BaseCommon().JudgeIsVip(context)) {
			vipState = "1";
		} else {
			vipState = "0";
		}
		fileHelper = new CommonUtils();
		imageLoader = new ImageLoader2(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_load, null);

		loadLayout = view.findViewById(R.id.lin_load);
		listView = (ListView) loadLayout.findViewById(R.id.list_load);
		dragListView = (DraggableListView) loadLayout.findViewById(R.id.draggable_list);

		dbAdapter = new LoadStoryAdapter(context);
		// Opened before getThread starts, since the thread queries it at once.
		dbAdapter.openReadable();
		getThread();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreateView.
		if (dbAdapter != null)
			dbAdapter.close();
	}

	private ImageLoader2 imageLoader;
	/**
	 * Folder for downloaded audio, used both to build playback paths and to delete files.
	 */
	private final static String storyImageDir = Environment.getExternalStorageDirectory() + "/myStoryImg/";

}
