/*
 * Downloads one story on a background thread and, back on the main thread, inserts it into the
 * local story table, adds its title to the player's list and marks the button.
 */
package com.renlavex.fm.my.activity.favorite.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.renlavex.fm.R;
import com.renlavex.fm.config.AppConfig;
import com.renlavex.fm.media.activity.PlayOnLineMP3Activity;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.util.notify.PlayerHelper;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;

/**
 * Keeps a story of the player on the card: fetches the audio at the url given to execute into
 * AppConfig.mediaDir, records it among the downloaded stories (is_already "true") and marks the
 * player's favourite button.
 */
public class FavoriteTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final Story story;
	private final Button button;

	public FavoriteTask(Context context, Story story, Button button) {
		this.context = context;
		this.story = story;
		this.button = button;
	}

	@Override
	protected String doInBackground(String... urls) {
		// The file is named by story id: id 42 is stored as mediaDir/42.mp3, and saving the same
		// story again writes to the same path.
		String path = AppConfig.mediaDir + "/" + story.getStoryid() + ".mp3";
		// A null path signals failure to onPostExecute, whether the url was missing or the
		// download failed.
		return urls[0] != null && PlayerHelper.downloadFile(urls[0], path) ? path : null;
	}

	@Override
	protected void onPostExecute(String path) {
		// On failure nothing is recorded and the button keeps its look.
		if (path == null) {
			Toast.makeText(context, "收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		LoadStoryAdapter adapter = new LoadStoryAdapter(context);
		// The adapter is opened just for this insert and closed right after it.
		adapter.openReadable();
		StoryInsert.storyInsert(story.getName(), story.getTime(), story.getPicPath(), story.getBookname(), "true", path,
				story.getMediaPath(), story.getStoryid(), adapter, "0");
		adapter.close();
		// The title joins the player's list only after the database row exists.
		PlayOnLineMP3Activity.titleList.add(story.getName());
		button.setBackgroundResource(R.drawable.favorite_btn_click);
		Toast.makeText(context, "已收藏到已下载故事", Toast.LENGTH_SHORT).show();
	}
}
