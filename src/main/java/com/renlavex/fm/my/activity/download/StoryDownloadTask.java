/*
 * Runs a story download as a background task. doInBackground calls downloadStory, which first lets
 * the base task fetch a StoryItemDownload through the biz object given to the constructor, then
 * saves that item's mp3 URL to a new file under AppConfig.storageRoot. fillData casts what it
 * receives to StoryItemDownload and passes it to onDownloadFinished. That method treats the
 * download path as the success flag, writes it into the Story through the DAO, updates the row's
 * icon and label, and records the story in two local stores. onPreExecute shows a loading dialog
 * before this work starts.
 */
package com.renlavex.fm.my.activity.download;

import java.io.File;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.fm.config.AppConfig;
import com.renlavex.fm.util.LoadingDialog;
import com.renlavex.fm.util.notify.PlayerHelper;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.data.YunStoryAdapter;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.oauth.BaseOauthTask;
import com.renlavex.oauth.stories.StoryItemDownload;
import com.renlavex.oauth.stories.biz.StoryItemDownloadBiz;

public class StoryDownloadTask extends BaseOauthTask {
	Context context;
	Story story;
	TextView tv_story_status;
	ImageView iv_story_download;

	public StoryDownloadTask(Context context, StoryItemDownloadBiz biz,
			Story story, ImageView iv_story_download, boolean vipOnly,
			TextView tv_story_status) {
		super(biz);
		this.context = context;
		this.story = story;
		this.tv_story_status = tv_story_status;
		this.iv_story_download = iv_story_download;
	}

	protected StoryItemDownload downloadStory(String... p) {
		StoryItemDownload downloadItem = (StoryItemDownload) super
				.doInBackground(p);
		// 下载到本地，并将本地路径存到downloadItem
		String path = AppConfig.storageRoot
				+ "/renlavex/" + System.currentTimeMillis() + ".mp3";
		boolean saved = PlayerHelper.downloadFile(downloadItem.getMp3_url(), path);
		// The path is set only when a non-empty file exists after the download call, so a null
		// path marks a failed download.
		File mp3File = new File(path);
		if (saved && mp3File.isFile() && mp3File.length() > 0) {
			downloadItem.setDownloadPath(path);
		}
		return downloadItem;
	}

	/**
	 * Called with the fetched item. A null download path means the file was not saved in
	 * downloadStory, so the only effect is the failure toast.
	 */
	public void onDownloadFinished(StoryItemDownload downloadItem) {
		// 成功保存下载信息
		String path = downloadItem.getDownloadPath();
		if (path != null) {
			StoryDaoImpl dao = new StoryDaoImpl(context);
			story.setDownloadPath(path);
			dao.update(story);
			// The icon view may be null when there is no row to update. The status label is
			// changed only inside this check.
			if (iv_story_download != null) {
				iv_story_download
						.setImageResource(R.drawable.ic_storylist_downloaded);
				tv_story_status.setText("已下载");
			}

			// Both adapters are opened before the inserts, and each is closed right after its own
			// insert. Both inserts get the same fields, with "true" and "0" passed as they are.
			// The media path is the HD one for VIP users and the standard one otherwise.
			LoadStoryAdapter loadstoryAdapter = new LoadStoryAdapter(context);
			loadstoryAdapter.openReadable();
			YunStoryAdapter yunonstoryAdapter = new YunStoryAdapter(context);
			yunonstoryAdapter.openReadable();
			StoryInsert.storyInsert(story.getName(), story.getTime(),
					story.getPicPath(), story.getBookname(), "true",
					path,
					(new BaseCommon().JudgeIsVip(context)) ? story.getMediaHDPath() : story.getMediaPath(),
					story.getStoryid(), loadstoryAdapter, "0");
			loadstoryAdapter.close();
			StoryInsert.storyYunInsert(story.getName(), story.getTime(),
					story.getPicPath(), story.getBookname(), "true",
					path,
					(new BaseCommon().JudgeIsVip(context)) ? story.getMediaHDPath() : story.getMediaPath(),
					story.getStoryid(), yunonstoryAdapter, "0");
			yunonstoryAdapter.close();
		} else {
			Toast.makeText(context, "下载失败，请稍后再试 ", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected Object doInBackground(String... p) {
		return downloadStory(p);
	}

	@Override
	public void fillData(Object biz) {
		onDownloadFinished((StoryItemDownload) biz);
	}

	@Override
	protected void onPreExecute() {
		// The base class's pre-execute work runs first. The loading dialog is then shown before
		// the background download begins.
		super.onPreExecute();
		LoadingDialog loadingDialog=new LoadingDialog();
		loadingDialog.show(context, "正在下载，请稍候……");
	}
}
