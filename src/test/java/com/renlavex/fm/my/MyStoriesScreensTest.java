/*
 * Tests three screens for the user's own stories over shared local tables. LoadStoryAdapter holds
 * the downloads, YunStoryAdapter stories kept from the cloud, StoryDaoImpl local stories, and
 * FavoriteDao the lists, whose StoryTid is comma-separated id text. Setup seeds two downloads, and
 * each screen is driven through its rows. A row tap starts PlayMP3Activity at that position with
 * every row's mp3 path. The btn_right button enters select mode, and a second press deletes the
 * checked rows. Deleting a download also reaches the server, which is why StubServer is reset
 * before each test.
 */
package com.renlavex.fm.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.fm.my.activity.DownloadListActivity;
import com.renlavex.fm.my.activity.FavoriteDetailActivity;
import com.renlavex.fm.my.activity.FavoriteListActivity;
import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.FavoriteDao;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.dao.StoryDaoImpl;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.LoadStory;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.renlavex.gst.common.data.YunStoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The user's own stories: the favourite lists (FavoriteListActivity), one list (FavoriteDetailActivity), the downloads (DownloadListActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyStoriesScreensTest {

	private static final String MP3 = "http://img.photos.example/stories/1102.mp3";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void twoDownloads() {
		StubServer.start();
		StubServer.reset();
		LoadStoryAdapter downloads = new LoadStoryAdapter(context);
		downloads.openReadable();
		// Both rows are marked downloaded with a local path; the adapter is opened before the
		// inserts and closed after them.
		StoryInsert.storyInsert("小熊刷牙", "03:20", "", "小熊晚安", "true", "/sdcard/renlavex/1101.mp3", "", "1101", downloads, "0");
		StoryInsert.storyInsert("稻草房子", "06:00", "", "三只小猪", "true", "/sdcard/renlavex/2101.mp3", "", "2101", downloads, "0");
		downloads.close();
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) row(list, i).findViewById(id);
			// Rows without this view are skipped, so the returned list counts only rows that show
			// it.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	private static View row(ListView list, int position) {
		// With no convertView the adapter builds a fresh row bound to that position, so taps go to
		// that row's own listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent nextScreen(Activity activity, Class<?> screen) {
		// Pops the next started activity, so each call checks one start, in order.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A tap on the second story plays the list from it. */
	private static void playsTheSecond(Activity screen, ListView list, String... mp3) {
		row(list, 1).performClick();
		Intent player = nextScreen(screen, PlayMP3Activity.class);
		// The player starts at position 1 and receives every row's path in list order, not only
		// the tapped one.
		assertEquals(1, player.getIntExtra("mp3_pos", -1));
		assertEquals(Arrays.asList(mp3), Arrays.asList(player.getStringArrayExtra("all_mp3")));
	}

	/** 编辑, the second story's box, 删除. */
	private static void deletesTheSecond(Activity screen, ListView list) {
		screen.findViewById(R.id.btn_right).performClick();
		// In select mode each row shows a checkbox; the second btn_right press deletes the checked
		// rows and toasts the result.
		row(list, 1).findViewById(R.id.checkbox).performClick();
		screen.findViewById(R.id.btn_right).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListsAreMadeOpenedAndDeletedButTheDefaultStays() {
		FavoriteListActivity lists = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
		ListView list = (ListView) lists.findViewById(R.id.listview);
		// the downloads come first, then the default list that the screen makes
		assertEquals(Arrays.asList("已下载故事", "我喜欢"), texts(list, kankan.wheel.R.id.tv_title));
		// The downloads row counts the two seeded downloads, and the default list starts empty.
		assertEquals(Arrays.asList("2个", "0个"), texts(list, R.id.tv_num));

		lists.findViewById(R.id.btn_create_file).performClick();
		AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) naming.findViewById(R.id.et_content)).setText("睡前听");
		// Confirming the naming dialog stores the list and appends it to the screen's list without
		// reopening the screen.
		naming.findViewById(com.valvavia.cyvelix.R.id.rl_right).performClick();
		assertEquals("成功新建 睡前听 收藏列表", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("已下载故事", "我喜欢", "睡前听"), texts(list, kankan.wheel.R.id.tv_title));

		row(list, 0).performClick();
		Intent downloads = nextScreen(lists, DownloadListActivity.class);
		assertEquals("已下载故事", downloads.getStringExtra("title"));
		// The downloads row opens DownloadListActivity with isYunCollect false, while a list row
		// opens FavoriteDetailActivity with its database id.
		assertFalse(downloads.getBooleanExtra("isYunCollect", true));
		row(list, 2).performClick();
		int bedtime = new FavoriteDao(context).findByName("睡前听").get(0).getId();
		assertEquals(bedtime, nextScreen(lists, FavoriteDetailActivity.class).getIntExtra("favoriteId", 0));

		lists.findViewById(R.id.btn_right).performClick();
		// This screen's row checkbox id is check_box, not checkbox as on the story screens; the
		// default list refuses to be checked and shows a toast.
		row(list, 1).findViewById(R.id.check_box).performClick();
		assertEquals("该项为默认项，不可以删除", ShadowToast.getTextOfLatestToast());
		row(list, 2).findViewById(R.id.check_box).performClick();
		lists.findViewById(R.id.btn_right).performClick();
		assertEquals(Arrays.asList("已下载故事", "我喜欢"), texts(list, kankan.wheel.R.id.tv_title));
		// Only the default list remains in FavoriteDao; the downloads row is not a stored list.
		assertEquals(1, new FavoriteDao(context).find().size());
	}

	@Test
	public void aListShowsItsKeptAndCloudStoriesPlaysThemAndDropsThem() {
		Story kept = new Story();
		// its id ends in the id of the story that is dropped
		kept.setStoryid("21102");
		kept.setName("小熊刷牙");
		kept.setBookname("小熊晚安");
		kept.setPicPath("");
		kept.setDownloadPath("/sdcard/renlavex/1101.mp3");
		// The local story's row id goes into StoryIds. StoryTid names both storyids, so the screen
		// draws one row from the story table and one from the cloud table.
		int keptId = (int) new StoryDaoImpl(context).insert(kept);
		YunStoryAdapter cloud = new YunStoryAdapter(context);
		cloud.openReadable();
		// as the favourite lists dialog keeps a story that is not downloaded
		StoryInsert.storyYunInsert("小熊数星星", "04:05", "", "小熊晚安", "false", MP3, MP3, "1102", cloud, "0");
		cloud.close();
		Favorite bedtime = new Favorite();
		bedtime.setName("睡前听");
		bedtime.setStoryIds(keptId + ",");
		// The later check that 21102 survives shows that deletion matches whole ids in StoryTid,
		// not text inside another id.
		bedtime.setStoryTid("21102,1102,");
		int id = (int) new FavoriteDao(context).insert(bedtime);

		Intent intent = new Intent(context, FavoriteDetailActivity.class).putExtra("favoriteId", id);
		FavoriteDetailActivity detail = Robolectric.buildActivity(FavoriteDetailActivity.class, intent).setup().get();
		// A list opened by id shows the title 自定义列表 rather than its own name.
		assertEquals("自定义列表", ((TextView) detail.findViewById(R.id.tv_title)).getText());
		ListView list = (ListView) detail.findViewById(R.id.listview);
		assertEquals(Arrays.asList("小熊刷牙", "小熊数星星"), texts(list, R.id.tv_storyname));
		// The status follows the source: the local story with a download path shows 已下载, and the
		// cloud story shows 下载.
		assertEquals(Arrays.asList("已下载", "下载"), texts(list, R.id.tv_story_status));
		// The cloud story plays from its remote mp3, next to the local download path.
		playsTheSecond(detail, list, "/sdcard/renlavex/1101.mp3", MP3);
		deletesTheSecond(detail, list);
		// Deleting the second row removes 1102 from StoryTid and keeps 21102.
		assertEquals("21102,", new FavoriteDao(context).get(id).getStoryTid());
		assertEquals(Arrays.asList("小熊刷牙"), texts(list, R.id.tv_storyname));
	}

	@Test
	public void theDownloadsPlayAndADeletedOneLeavesTheCardAndThePurchases() throws Exception {
		// A logged-in user is needed so the deletion can be reported to the server.
		Accounts.logInMom(context);
		// as the favourite lists open it
		Intent intent = new Intent(context, DownloadListActivity.class).putExtra("title", "已下载故事").putExtra("isYunCollect", false);
		DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
		assertEquals("已下载故事", ((TextView) downloads.findViewById(R.id.tv_title)).getText());
		ListView list = (ListView) downloads.findViewById(R.id.listview);
		// the newest first
		assertEquals(Arrays.asList("稻草房子", "小熊刷牙"), texts(list, R.id.tv_storyname));
		assertEquals(Arrays.asList("已下载", "已下载"), texts(list, R.id.tv_story_status));
		playsTheSecond(downloads, list, "/sdcard/renlavex/2101.mp3", "/sdcard/renlavex/1101.mp3");
		deletesTheSecond(downloads, list);
		assertEquals(Arrays.asList("稻草房子"), texts(list, R.id.tv_storyname));
		LoadStoryAdapter table = new LoadStoryAdapter(context);
		table.openReadable();
		LoadStory[] left = table.showAllData();
		table.close();
		// The deleted row leaves the local table, and only the other download remains.
		assertEquals(1, left.length);
		assertEquals("2101", left[0].artical_id);
		// the server hides the purchase too
		Screens.waitFor(() -> "1".equals(Store.where("story_purchases", "item_id", "1101").get(0).get("hidden")));
	}
}
