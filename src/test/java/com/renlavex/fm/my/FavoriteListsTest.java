/*
 * Tests the dialog that StoryBiz.showFavoriteDialog opens for adding stories to a favourite list.
 * Setup puts two lists into favorite.db through FavoriteDao and FavoriteListCreator, plus one
 * story. Tapping a list row appends the story's id and its storyid to that list, each with a
 * trailing comma, and records the story in the YunStoryAdapter table. A second tap on the same
 * list is refused. The dialog's first row asks for a name and creates a new list.
 */
package com.renlavex.fm.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavex.fm.my.activity.favorite.FavoriteListCreator;
import com.renlavex.fm.my.activity.favorite.dialog.FavoriteListDialog;
import com.renlavex.fm.my.favorite.Favorite;
import com.renlavex.fm.my.favorite.dao.FavoriteDao;
import com.renlavex.fm.news.model.Story;
import com.renlavex.fm.news.model.biz.StoryBiz;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.YunStory;
import com.renlavex.gst.common.data.YunStoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourite lists of the stories, kept in favorite.db: the dialog that adds stories to one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListsTest {

	private Activity activity;
	private List<Story> stories;

	@Before
	public void oneStoryAndTwoLists() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Favorite liked = new Favorite();
		liked.setName("我喜欢");
		new FavoriteDao(activity).insert(liked);
		// The second list is made the way the dialog makes one; FavoriteListCreator returns false
		// for a name already in use, as the last test shows.
		new FavoriteListCreator().createFavoriteList(activity, "睡前听", null);
		Story story = new Story();
		story.setId(7);
		story.setStoryid("1101");
		story.setName("小熊刷牙");
		story.setMediaPath("http://img.photos.example/stories/1101.mp3");
		stories = new ArrayList<Story>();
		stories.add(story);
	}

	private ListView showDialog() {
		new StoryBiz().showFavoriteDialog(activity, stories);
		FavoriteListDialog dialog = (FavoriteListDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (ListView) dialog.findViewById(com.renlavex.babyplan.R.id.listview);
	}

	@Test
	public void aTappedListGetsTheStoriesOnce() {
		ListView lists = showDialog();
		// the first row is the button for a new list
		assertEquals(3, lists.getAdapter().getCount());
		lists.getAdapter().getView(2, null, lists).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Favorite bedtime = new FavoriteDao(activity).findByName("睡前听").get(0);
		// StoryIds keeps the Story's local id (7) and StoryTid keeps its storyid, each followed by
		// a comma, so a list builds up as comma-separated text.
		assertEquals("7,", bedtime.getStoryIds());
		assertEquals("1101,", bedtime.getStoryTid());
		// Only the tapped list changes; the other list's StoryTid stays null.
		assertEquals(null, new FavoriteDao(activity).findByName("我喜欢").get(0).getStoryTid());
		YunStoryAdapter cloud = new YunStoryAdapter(activity);
		cloud.openReadable();
		YunStory[] kept = cloud.showAllData();
		cloud.close();
		assertEquals("1101", kept[0].artical_id);
		// The cloud record keeps the one media path as both the HD path and the plain mp3 path.
		assertEquals("http://img.photos.example/stories/1101.mp3", kept[0].mp3hd_path);
		assertEquals("http://img.photos.example/stories/1101.mp3", kept[0].mp3_path);

		lists = showDialog();
		lists.getAdapter().getView(2, null, lists).performClick();
		// A repeat tap finds the storyid already in StoryTid, shows the refusal toast and leaves
		// the text unchanged.
		assertEquals("该列表里已经存在，不需要添加", ShadowToast.getTextOfLatestToast());
		assertEquals("1101,", new FavoriteDao(activity).findByName("睡前听").get(0).getStoryTid());
	}

	@Test
	public void theFirstRowMakesANewListWithAFreeName() {
		ListView lists = showDialog();
		lists.getAdapter().getView(0, null, lists).performClick();
		AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) naming.findViewById(com.renlavex.tea.R.id.et_content)).setText(" 路上听 ");
		// The name is typed with spaces around it. The toast and the lookup by 路上听 show it is
		// trimmed before the list is stored.
		naming.findViewById(com.valvavia.cyvelix.R.id.rl_right).performClick();
		Screens.idle();
		assertEquals("成功新建 路上听 收藏列表", ShadowToast.getTextOfLatestToast());
		assertFalse(naming.isShowing());
		assertEquals(1, new FavoriteDao(activity).findByName("路上听").size());

		// A second list with the same name is refused, so the table still holds three lists.
		assertFalse(new FavoriteListCreator().createFavoriteList(activity, "路上听", null));
		assertEquals(3, new FavoriteDao(activity).find().size());
	}
}
