/*
 * Covers ArticleListActivity and VideoItemActivity, each opened with the extras its shelf passes:
 * a type, a name shown as the title, a categoryId and posOrDesctext. The type decides what a tap
 * does. A recipe row opens an article. A story row starts the audio player with the whole book. A
 * video row starts the video player. Each test first gets a visitor access token; the last test
 * then logs a mother in to compare a guest and a user on a video with no address.
 */
package com.renlavex.babyplan.activity.ziliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.SearchDetailActivity;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.gst.common.activity.BuyVipActivity;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** A book's articles or stories (ArticleListActivity) and a volume's videos (VideoItemActivity). */
@RunWith(RobolectricTestRunner.class)
public class ArticleAndVideoListsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		// Fetched before any screen is built, so every screen starts with a visitor token rather
		// than none.
		new AccessToken().getVisitorAccessTokenData(context);
	}

	/** As the recipe shelf opens a book. */
	@Test
	public void aRecipeBookListsItsArticlesAndATapOpensOne() throws InterruptedException {
		Intent intent = new Intent(context, ArticleListActivity.class).putExtra("type", "shipu")
				.putExtra("name", "辅食宝宝食谱").putExtra("categoryId", "11").putExtra("posOrDesctext", "0");
		ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
		assertEquals("辅食宝宝食谱", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the book's first article; its tid reaches SearchDetailActivity.
		list.performItemClick(row, 0, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3101", article.getStringExtra("tid"));

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/** As the story shelf opens a book: a tap plays the book's stories from the one tapped. */
	@Test
	public void aStoryBookPlaysFromTheStoryTapped() throws InterruptedException {
		Intent intent = new Intent(context, ArticleListActivity.class).putExtra("type", "gushi")
				.putExtra("name", "睡前故事").putExtra("categoryId", "21").putExtra("posOrDesctext", "睡前故事");
		ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Position 2 gives mp3_pos 1, one less, as the first row comes before the stories; all_mp3
		// carries the book's addresses in order so the player can go on from the tapped one.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayMP3Activity.class.getName(), player.getComponent().getClassName());
		assertEquals(1, player.getIntExtra("mp3_pos", -1));
		assertEquals("http://img.photos.example/story/4202.mp3", player.getStringArrayExtra("all_mp3")[1]);
	}

	/** As the video grid opens a volume: its videos under its description, a tap plays one. */
	@Test
	public void aVideoVolumeListsItsVideosAndATapPlaysOne() throws InterruptedException {
		Intent intent = new Intent(context, VideoItemActivity.class).putExtra("type", "shipin").putExtra("name", "手指操")
				.putExtra("categoryId", "31").putExtra("posOrDesctext", "跟着儿歌动动小手")
				.putExtra("picPath", "http://img.photos.example/videos/31.png");
		VideoItemActivity activity = Robolectric.buildActivity(VideoItemActivity.class, intent).setup().get();
		assertEquals("手指操", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> list.getAdapter() != null);
		// The advertising header and the volume's two videos.
		assertEquals(3, list.getAdapter().getCount());
		// The advertising row stays hidden, while the non-empty posOrDesctext fills and shows the
		// description row.
		assertEquals(View.GONE, activity.findViewById(R.id.rl_advertising).getVisibility());
		assertEquals("跟着儿歌动动小手", ((TextView) activity.findViewById(R.id.txt_desctext)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_des).getVisibility());

		// Position 1 is the first video after the header, id 3101, and its address goes to
		// VideoPlayActivity.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://img.photos.example/videos/3101.mp4", player.getStringExtra("path"));
		// Opening a video records its volume's categoryId as the most recently opened video book.
		assertEquals("31", context.getSharedPreferences("sp_recently_open_video", 0).getString("videobook_id", ""));
	}

	/**
	 * A video that the server gives without an address (a members' video, for one who is not a
	 * member): the guest is asked to log in, the user is offered the membership.
	 */
	@Test
	public void aVideoWithoutAnAddressAsksTheGuestToLogInAndOffersTheUserTheMembership() throws InterruptedException {
		// Both address fields of video 3102 are blanked, which is how the store models a video
		// given without an address.
		Store.where("video_items", "id", "3102").get(0).put("video_url", "");
		Store.where("video_items", "id", "3102").get(0).put("youku_id", "");
		Intent intent = new Intent(context, VideoItemActivity.class).putExtra("type", "shipin").putExtra("name", "手指操")
				.putExtra("categoryId", "31").putExtra("posOrDesctext", "").putExtra("picPath", "");
		VideoItemActivity guest = Robolectric.buildActivity(VideoItemActivity.class, intent).setup().get();
		ListView list = (ListView) guest.findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> list.getAdapter() != null);
		// Position 2 is video 3102; the view is null, so this passes only while the click handler
		// does not use it.
		list.performItemClick(null, 2, 2);
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals("请先登录", ((TextView) login.findViewById(R.id.tv_dialog_content)).getText().toString());
		login.findViewById(R.id.btn_confirm).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// Same intent and store as for the guest, but with a logged-in account the tap must offer
		// membership instead of login.
		Accounts.logInMom(context);
		VideoItemActivity user = Robolectric.buildActivity(VideoItemActivity.class, intent).setup().get();
		ListView videos = (ListView) user.findViewById(R.id.babygamedetail_list);
		Screens.waitFor(() -> videos.getAdapter() != null);
		videos.performItemClick(null, 2, 2);
		// The offer is a PopupWindow, not a Dialog, so it is found through the application's
		// shadow.
		PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(offer.isShowing());
		offer.getContentView().findViewById(R.id.bt_pop_buy_vip).performClick();
		Intent buy = shadowOf(user).getNextStartedActivity();
		assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
		// The buy screen is told the purchase is for video.
		assertEquals("video", buy.getStringExtra("type"));
	}
}
