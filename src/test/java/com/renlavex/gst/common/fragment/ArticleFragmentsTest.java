/*
 * Robolectric tests of the gst.common list fragments, each added to a bare FragmentActivity. They
 * cover category lists loaded from StubServer and how a tap on a row reaches the listeners, the
 * downloaded stories read from the local database, the saved articles loaded for an account, and
 * the video list's advertising place. The ImageLoader singleton is set up again for each test's
 * application and destroyed after the test.
 */
package com.renlavex.gst.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.R;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.GameAdapter;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The list fragments of gst.common, each in the screen that hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentsTest {

	private ActivityController<FragmentActivity> host;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		// The app's start-up sets up the image loader, for this test's application.
		if (ImageLoader.getInstance().isInited()) {
			// ImageLoader.init leaves a loader that is already set up on its old configuration, so
			// the one from an earlier test's application is destroyed first.
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		// The host is only created and started. Each test adds its fragment and sets it up before
		// calling resume.
		host = Robolectric.buildActivity(FragmentActivity.class).create().start();
	}

	@After
	public void stopImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	private <T extends Fragment> T add(T fragment) {
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit at once, so getView works right after add returns.
		host.get().getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	@Test
	public void aRecipeCategoryListsItsArticlesAndATapOpensOne() throws Exception {
		ArticleListFragment fragment = add(new ArticleListFragment());
		List<Object[]> opened = new ArrayList<Object[]>();
		fragment.setBookItemListener((age, content, none, image, title, id) -> opened.add(new Object[] { age, title, id }));
		// Loaded before resume, so the category is known when the fragment becomes visible.
		fragment.loadCategory("shipu", "辅食", "11", "辅食");
		host.resume();
		ListView list = (ListView) fragment.getView().findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("南瓜小米粥", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals("6-12", opened.get(0)[0]);
		// The listener receives the article id as an int.
		assertEquals(3101, opened.get(0)[2]);
	}

	@Test
	public void aStoryCategoryListsItsStoriesUnderItsDescriptionAndATapPlaysTheList() throws Exception {
		ArticleListFragment fragment = add(new ArticleListFragment());
		List<String[]> played = new ArrayList<String[]>();
		fragment.setStoryBookItemListener((pos, mp3, pics, texts, subjects, titles, tids, flags, a, b) -> played.add(mp3));
		fragment.loadCategory("gushi", "睡前故事", "21", "睡前故事");
		host.resume();
		ListView list = (ListView) fragment.getView().findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 0 shows the category's description.
		assertEquals("睡前故事", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_desctext)).getText().toString());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("三只小猪", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		list.performItemClick(row, 2, 2);
		// The row at position 2 hands over the whole mp3 list, and its address is read from index
		// 1 of that list.
		assertEquals("http://img.photos.example/story/4202.mp3", played.get(0)[1]);
	}

	@Test
	public void downloadedStoriesAreListedFromThePhone() throws Exception {
		LoadStoryAdapter store = new LoadStoryAdapter(RuntimeEnvironment.getApplication());
		store.open();
		StoryInsert.storyInsert("小熊找月亮", "125", "", "月亮船", "true", "/sdcard/a.mp3", "", "4201", store, "0");
		// Closed before the fragment opens its own connection to read the list.
		store.close();
		LoadedMediaArticleFragment fragment = add(new LoadedMediaArticleFragment());
		host.resume();
		ListView list = (ListView) fragment.getView().findViewById(R.id.list_load);
		Screens.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小熊找月亮", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
	}

	/** The saved articles' fragment on the host, downloading that account's favorites. */
	private void loadSaved(String email) {
		LoadedTextArticleFragment fragment = add(new LoadedTextArticleFragment());
		host.resume();
		GameAdapter saved = new GameAdapter(host.get());
		saved.openReadable();
		LoadStoryAdapter stories = new LoadStoryAdapter(host.get());
		stories.openReadable();
		// Both adapters are opened readable and handed to the fragment, which reads its lists
		// through them.
		fragment.loadData(email, saved, host.get(), true, stories);
	}

	@Test
	public void savedArticlesAskAVisitorToLogIn() {
		loadSaved("11");
		// loadData with "11" as the email does not download anything and starts the phone login
		// screen.
		assertEquals(PhoneLoginActivity.class.getName(),
				shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadingFavoritesFinishesWhenOneHasNoAttachmentsAndOneIsGone() throws Exception {
		Accounts.momWithBaby(host.get(), "2001", 12);
		// This article row has no attachments field, and no article row exists for 3999, the
		// second favorite below.
		Map<String, Object> article = new LinkedHashMap<String, Object>();
		article.put("tid", "3901");
		article.put("subject", "米糊");
		article.put("content", "米粉用温水调匀。");
		Store.add("articles", article);
		for (String id : new String[] { "3901", "3999" }) {
			Map<String, Object> favorite = new LinkedHashMap<String, Object>();
			favorite.put("email", "aunt@example.com");
			favorite.put("artical_id", id);
			Store.add("favorites", favorite);
		}
		loadSaved("aunt@example.com");
		// The finishing toast shows that the download got past both favorites.
		Screens.waitFor(() -> ShadowToast.showedToast("下载完成！"));
	}

	@Test
	public void theVideoListShowsItsAdvertisingPlace() {
		VideoItemFragment fragment = add(new VideoItemFragment());
		host.resume();
		// Searched from the window's root view, so it is found wherever it sits in the window.
		View ad = fragment.getView().getRootView().findViewById(R.id.rl_advertising);
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		assertTrue(ShadowToast.showedToast("点击广告位"));
	}
}
