/*
 * Keeps favourite articles in step between the local story store, a comma-separated id list in the
 * "array_coll" preferences, and the server through ArticleApi. upLoad and downLoad start worker
 * threads that call the server and post their results to handler. handler runs on the thread that
 * built this object and updates flags, rewrites the preference list, or inserts downloaded
 * articles through GameAdapter. isUpLoad and isDownLoad ignore a second run while one is in
 * progress, and uploadCount and downloadCount tell the handler when the last reply of a batch has
 * come in. Only the Context constructor sets up the store and helpers these paths use.
 */
package com.renlavex.gst.common.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.activity.LoginActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBiz {

	/**
	 * Message codes for handler. The upload and delete codes also tell uploadThread which server
	 * action to request.
	 */
	protected static final int UPLOAD_SORT_OUT = 3;
	protected static final int DEL_SORT_OUT = 4;
	protected static final int GET_DATA_FROM_DOWMLOAD = 5;
	protected static final int GET_DATA_INSERT_TO_DB = 6;

	private LoadStoryAdapter mStoryAdapter;
	Context mContext;
	private CommonUtils commonUtil;
	private int downloadCount = 0;
	private boolean isDownLoad = false;
	private boolean isUpLoad = false;

	
	public interface DownloadCallback {
		public void downloadCallback(List<Game> dloadList);
	}

	
	public GameBiz() {

	}

	public GameBiz(Context context) {

		this.mContext = context;
		mStoryAdapter = new LoadStoryAdapter(context);
		mStoryAdapter.openReadable();
		commonUtil = new CommonUtils();
	}

	/**
	 * Reads the stored comma list, trims each id, and takes out articleId using listDifference.
	 * The remaining ids are joined with commas; for example, remaining ids "12" and "9" give
	 * "12,9,", and the trailing comma is then cut to leave "12,9".
	 */
	private String delSharedPreferencesData(String articleId) {
		SharedPreferences mPreferences = mContext.getSharedPreferences("array_coll", Context.MODE_PRIVATE);
		String array = mPreferences.getString("array", "");
		List<String> lists = new ArrayList<String>();
		lists.addAll(Arrays.asList(array.split(",")));
		String[] ids = new String[lists.size()];
		for (int k = 0; k < lists.size(); k++) {
			ids[k] = lists.get(k).toString().trim();
		}
		String[] ids2 = { articleId };
		List<String> lists2 =  commonUtil.listDifference(ids, ids2);
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < lists2.size(); k++) {
			sb.append(lists2.get(k).toString().trim() + ",");

		}
		String sb2 = null;
		// An empty result leaves sb2 null, and that null is what the delete handler later writes
		// to the preference.
		if (sb != null && sb.length() != 0) {
			sb2 = sb.toString().substring(0,
					sb.toString().length() - 1);
		}
		return sb2;
	}

	private List<String> getAllSroryId(LoadStoryAdapter mStoryAdapter) {
		return mStoryAdapter.queryLocalId();

	}

	/**
	 * Bound to the looper of the constructing thread, so store updates, preference writes and
	 * toasts from worker replies all happen there and not on the workers.
	 */
	Handler handler = new Handler() {
		// Counts the add replies received in the current upload batch; it is reset together with
		// uploadCount.
		private int recodeUpLoadCOunt;

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {

			case UPLOAD_SORT_OUT:
				bundle = msg.getData();
				String articleId = bundle.getString("articleId");
				String result = bundle.getString("result");
				recodeUpLoadCOunt++;
				// A null result from updateFavorite is treated as success: the row's flag becomes
				// 1, so the next upLoad, which only picks flag "0", skips it.
				if (result == null) {
					String ID = String.valueOf(mStoryAdapter.queryIdFromArticalId(articleId));
					mStoryAdapter.updateFlag(Integer.valueOf(ID), "1");
				}
				// Delete replies are not counted here. The batch ends only when the add replies
				// reach the uploadCount that upLoad set, and only then is isUpLoad cleared.
				if (recodeUpLoadCOunt == uploadCount) {
					isUpLoad = false;
					Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
					recodeUpLoadCOunt = 0;
					uploadCount = 0;
				}
				break;
			case DEL_SORT_OUT:
				bundle = msg.getData();
				String articleId2 = bundle.getString("articleId");
				String s = bundle.getString("result");
				// Only a successful delete (null result) removes the id from the pending-delete
				// list; ids that fail stay there for the next upLoad.
				if (s == null) {
					String array = delSharedPreferencesData(articleId2);
					SharedPreferences settings = mContext.getSharedPreferences(
							"array_coll", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("array", array);
					editor.commit();

				}
				break;

			case GET_DATA_INSERT_TO_DB:
				bundle = msg.getData();
				String mapEntity = bundle.getString("mapEntity");
				String articleId3 = bundle.getString("articleId");
				getThreadInsertToDb(mapEntity, articleId3);
				break;

			}
		}

	};
	private int uploadCount = 0;
	private int recodeDownLoadCount;
	private String path = StoragePaths.GAME_DIR;
	
	/**
	 * Parses one article reply, starts a background download of its image file into path, and
	 * inserts a Game row through a short-lived GameAdapter. When the number of processed replies
	 * reaches downloadCount, the download batch ends and isDownLoad is cleared.
	 */
	private void getThreadInsertToDb(String mapEntity, String articalid) {
		try {
			if (mapEntity != null) {
				recodeDownLoadCount++;
				JSONObject jsur = new JSONObject(mapEntity);
				JSONObject object = jsur.getJSONObject("artical");
				String title = object.getString("title");
				String conver = object.getString("");
				String content = object.getString("content");
				String PhotoName = "";
				if (conver != null && !conver.equals("")) {
					// The file name is the last path segment with any query string removed;
					// ".../img/a.jpg?v=2" becomes path + "a.jpg".
					String[] arrays = conver.split("/");
					String[] arrays2 = arrays[arrays.length - 1].toString()
							.split("\\?");
					PhotoName = path + arrays2[0];
					final String downloadUrl = conver;
					final String PhotoName2 = PhotoName;
					new Thread(new Runnable() {
						public void run() {
							if (downloadUrl != null && !downloadUrl.equals("")) {
								commonUtil.downloadFile(downloadUrl,
										path, PhotoName2);
							}
						}
					}).start();

				}

				Game game = new Game();
				game.title = title;
				game.path = PhotoName;
				// getString throws for a missing key, so a reply without bage, eage or created_at
				// jumps to the catch and no row is inserted. recodeDownLoadCount has already been
				// incremented by then.
				String bage = object.getString("bage");
				String eage = object.getString("eage");
				String created_at = object.getString("created_at");
				if (bage != null && eage != null) {
					// The age group is stored as "bage-eage"; for example, 3 and 6 give "3-6".
					game.agegroup = bage + "-" + eage;
				} else {
					game.agegroup = "";
				}
				game.content = content;
				game.articalid = articalid;
				// Flag "1" marks the row as already on the server, so upLoad will not send it
				// again.
				game.flag = "1";
				game.create_time = created_at;
				GameAdapter gameAdapter = new GameAdapter(mContext);
				gameAdapter.insert(game);
				gameAdapter.close();
				if (recodeDownLoadCount == downloadCount) {
					isDownLoad = false;

					Toast.makeText(mContext,"",Toast.LENGTH_SHORT).show();
					recodeDownLoadCount = 0;
					downloadCount = 0;

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String mEmail;

	/**
	 * Calls updateFavorite on a worker thread with "del" or "add", depending on uploadOrDel. It
	 * then posts the result and articleId back to handler under the same code. A null articleId
	 * sends no message.
	 */
	private void uploadThread(final Context context, final String articleId,
			final int uploadOrDel) {
		new Thread(new Runnable() {
			public void run() {
				if (articleId != null) {
					String result = null;
					Message message = new Message();
					if (uploadOrDel == DEL_SORT_OUT) {
						result = ArticleApi.updateFavorite(context, mEmail, articleId, "del");
						Bundle data = new Bundle();
						data.putString("result", result);
						data.putString("articleId", articleId);
						message.setData(data);
						message.what = DEL_SORT_OUT;
					} else if (uploadOrDel == UPLOAD_SORT_OUT) {
						result = ArticleApi.updateFavorite(context, mEmail, articleId, "add");
						Bundle data = new Bundle();
						data.putString("result", result);
						data.putString("articleId", articleId);
						message.setData(data);
						message.what = UPLOAD_SORT_OUT;
					}

					handler.sendMessage(message);

				}
			}
		}).start();
	}

	/**
	 * isDownLoad makes overlapping calls do nothing. A null email clears the flag and opens
	 * LoginActivity; otherwise a worker fetches the favourite id array and posts it to handler as
	 * GET_DATA_FROM_DOWMLOAD.
	 */
	public synchronized void downLoad(String email, final Context context,
			ListView mListView, int mPage) {

		if (!isDownLoad) {
			isDownLoad = true;
			mEmail = email;

			if (mEmail == null) {
				isDownLoad = false;
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				new Thread(new Runnable() {
					public void run() {
						String[] array = ArticleApi.fetchFavorites(context,mEmail);
						Message message = handler.obtainMessage();
						message.obj = array;
						message.what = GET_DATA_FROM_DOWMLOAD;
						handler.sendMessage(message);
					}
				}).start();
			}
		}
	}

	/**
	 * Works in two passes. First, every id in the "array_coll" list is sent as a delete; then
	 * every local row with flag "0" and a non-blank article id is sent as an add. A user who is
	 * not logged in has the flag cleared and is sent to the login screen.
	 */
	public synchronized void upLoad(String email, Context context) {
		if (!isUpLoad) {
			isUpLoad = true;
			mEmail = email;
			if (!User.isLogin(context)) {
				isUpLoad = false;
				BaseCommon.jumpLoginActivity(context);
			} else {

				SharedPreferences mPreferences = mContext.getSharedPreferences("array_coll", Context.MODE_PRIVATE);
				String array = mPreferences.getString("array", "");
				String[] ids = commonUtil.splitCommaList(array);
				if (ids != null) {
					for (int i = 0; i < ids.length; i++) {
						if (ids[i] != null && !ids[i].trim().equals("")) {
							uploadThread(context, ids[i].trim(), DEL_SORT_OUT);
						}
					}
				}

				List<String> articleIds = new ArrayList<String>();
				List<String> flags = new ArrayList<String>();
				List<String> localIds = getAllSroryId(mStoryAdapter);
				if (localIds != null) {
					for (int i = 0; i < localIds.size(); i++) {
						String flag = mStoryAdapter.queryFlag(localIds.get(i));
						String articleId = mStoryAdapter.queryArticalId(localIds.get(i));
						if (flag != null && flag.equals("0") && articleId != null && !articleId.trim().equals("")) {
							articleIds.add(articleId);
						}
					}
				}
				// uploadCount counts only the adds and is set before any add thread starts, so the
				// handler cannot end the batch early. With nothing to add, the flag is cleared
				// straight away.
				uploadCount = articleIds.size();
				if (uploadCount == 0) {
					isUpLoad = false;
				}
				for (int i = 0; i < articleIds.size(); i++) {
					if (articleIds.get(i) != null
							&& !articleIds.get(i).trim().equals("")) {
						uploadThread(context, articleIds.get(i).trim(), UPLOAD_SORT_OUT);
					}
				}
			}

		}
	}
}
