/*
 * Shows one category's article, story or video list in ArticleListFragment and sends each tap to
 * the matching screen. onCreate opens the LoadStoryAdapter and binds the title bar. onResume reads
 * the intent extras, tells the fragment what to load and installs both click listeners, and those
 * listeners read the type, name, categoryId, desctext and picPath fields it stores. The type value
 * picks the analytics page name ("shipu" or "shipin") and, on a story tap, whether the audio
 * player or the web video player opens. onDestroy closes the adapter and ends the analytics page
 * that onResume began.
 */
package com.renlavex.babyplan.activity.ziliao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.activity.information.VideoPlayWebViewActivity;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.MyService;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.fragment.ArticleListFragment;
import com.renlavex.gst.common.fragment.BookItemClickListener;
import com.renlavex.gst.common.fragment.StoryBookItemListener;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.CacheSp;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.gst.common.viewpage.custom.BadgeView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ArticleListActivity extends FragmentActivity implements View.OnClickListener {
	private ArticleListFragment articleListFragment;
	private LoadStoryAdapter storyAdapter;
	private Button backButton;
	private TextView titleView;
	private BadgeView badgeView;
	public String extraStringA = "";
	public String extraStringB = "";
	CommonUtils cacheHelper = new CommonUtils();
	BabyPlanUtils dataManager = new BabyPlanUtils();
	DeviceUtil statHelper = new DeviceUtil();

	private String type;
	private String name;
	private String categoryId;
	private String desctext;
	private Context context;
	/**
	 * Starts empty and is filled from the "picPath" extra only when type is "shipin"; the video
	 * branch saves a recently opened entry only when it is non-empty.
	 */
	private String picPath = "";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookitem);

		context = ArticleListActivity.this;
		storyAdapter = new LoadStoryAdapter(context);
		// Opened here and closed in onDestroy, so the adapter stays open for the activity's whole
		// life.
		storyAdapter.openReadable();
		titleView = (TextView) findViewById(R.id.tv_title);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		badgeView = (BadgeView) findViewById(R.id.tv_badge);
		// The badge is hidden here and this class does not show it again.
		badgeView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (storyAdapter != null) {
			storyAdapter.close();
		}
		// type is assigned in onResume, and these branches end the same analytics page names that
		// onResume started; other types record no page.
		if (type.equals("shipu")) {
			TCAgent.onPageEnd(this, "shiPuList");
		} else if (type.equals("shipin")) {
			TCAgent.onPageEnd(this, "shipinList");
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes the activity; the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		Intent intent = getIntent();
		// Extras are read on every resume, not once in onCreate, so the fragment reloads its
		// category and both listeners are replaced each time the screen comes back. The intent
		// must carry extras with a "type" string.
		type = intent.getExtras().getString("type");
		if (type.equals("shipu")) {
			TCAgent.onPageStart(this, "shiPuList");
		} else if (type.equals("shipin")) {
			TCAgent.onPageStart(this, "shipinList");
			// picPath is updated only for video lists; for other types it keeps its previous
			// value, which starts empty.
			picPath = intent.getExtras().getString("picPath");
		}

		name = intent.getExtras().getString("name");
		categoryId = intent.getExtras().getString("categoryId");
		desctext = intent.getExtras().getString("posOrDesctext");
		titleView.setText(name);
		articleListFragment = (ArticleListFragment) getSupportFragmentManager().findFragmentById(R.id.list_item);
		// The fragment is looked up in the layout, so activity_bookitem must contain it under
		// list_item.
		articleListFragment.loadCategory(type, name, categoryId, desctext);

		articleListFragment.setBookItemListener(new BookItemClickListener() {

			@Override
			public void onBookItemClick(final String title, final String content, String subject, String url, String read,
					final int id) {
				// Every item tap opens the search detail screen with type "game" and the id turned
				// into a string; the title, subject and read arguments are not passed on.
				Intent intent = new Intent(context, SearchDetailActivity.class);
				intent.putExtra("tid", "" + id);
				intent.putExtra("type", "game");
				intent.putExtra("content", content);
				intent.putExtra("url", url);
				MobclickAgent.onEvent(context, "open_a_recipe");
				startActivity(intent);
			}
		});

		articleListFragment.setStoryBookItemListener(new StoryBookItemListener() {

			@Override
			public void onStoryBookItemClick(int pos, String[] all_mp3, String[] all_pic, String[] all_time, String[] all_title,
					String[] all_single, String[] all_area, String[] albumTitles,
                          String[] youku_ids, String[] articleUrls) {
				// A "gushi" list goes to the MP3 player; every other type is handled as video and
				// uses youku_ids.
				if (type.equals("gushi")) {
					// getStoplayStatus is called only while the service player is playing, but
					// sharedStoplayStatus with "online_play" runs on every story tap.
					if (MyService.mMediaPlayer != null && MyService.mMediaPlayer.isPlaying()) {
						new BaseCommon().getStoplayStatus(context);
					}
					new BaseCommon().sharedStoplayStatus(context, "online_play");
					Intent it = new Intent(ArticleListActivity.this, PlayMP3Activity.class);
					it.putExtra("all_mp3", all_mp3);
					it.putExtra("all_pic", all_pic);
					it.putExtra("time", all_time);
					it.putExtra("title", all_title);
					it.putExtra("media_is_play", false);
					it.putExtra("album", all_single);
					it.putExtra("artical_id", all_area);
					it.putExtra("is_load_story", true);
					// Tap positions are one-based relative to the arrays: pos 3 gives mp3_pos 2,
					// the third track.
					it.putExtra("mp3_pos", pos - 1);
					MobclickAgent.onEvent(context, "open_a_story");
					startActivity(it);
				} else {
					MobclickAgent.onEvent(context, "open_a_video");
					// While a service player exists, the close-floating-window broadcast is sent
					// and playback is paused before the video opens.
					if (MyService.mMediaPlayer != null) {
						Intent intent = new Intent();
						intent.setAction("babyplan.activity.mainactivty.isnew");
						intent.putExtra("name", "关闭悬浮框");
						sendBroadcast(intent);
						MyService.mMediaPlayer.pause();
					}
					// rdRecentlyOpenVideoBook runs on every video tap, and runs again after a save
					// when picPath is non-empty.
					new CacheSp().rdRecentlyOpenVideoBook(context);
					if (picPath != null && !picPath.equals("")) {
						new CacheSp().spRecentlyOpenVideoBook(context, picPath, name, categoryId, desctext);
						new CacheSp().rdRecentlyOpenVideoBook(context);
					}
					TalkingDataCount.tdVideoClick(context, "在线播放");
					// The same one-based offset as the story branch applies here: pos 1 plays
					// youku_ids[0].
					startActivity(new Intent(context, VideoPlayWebViewActivity.class).putExtra("youku_id",
							youku_ids[pos - 1]));
				}
			}
		});
	}
}
