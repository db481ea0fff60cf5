/*
 * Tests the story screens through Robolectric: AllActivity's type strip and book grid,
 * BookActivity opened with a type Book in its extras, and StoryActivity listing one book's
 * stories. Each test starts from a reset StubServer, builds a screen, waits for its adapter to
 * fill, and reads rows by building each adapter view fresh through texts and cell. Navigation is
 * checked by taking the next started intent from the activity's shadow, so every click that opens
 * a screen is matched by one nextScreen call, in the same order. Login comes from
 * Accounts.logInMom, and a visitor is described by a stored baby birth date.
 */
package com.renlavex.fm.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.fm.my.activity.FavoriteListActivity;
import com.renlavex.fm.my.activity.favorite.dialog.FavoriteListDialog;
import com.renlavex.fm.news.model.Book;
import com.renlavex.gst.common.activity.BuyVipActivity;
import com.renlavex.gst.common.activity.PlayMP3Activity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.data.LoadStoryAdapter;
import com.renlavex.gst.common.data.StoryInsert;

import java.time.LocalDate;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The story shelf (AllActivity), one type's books (BookActivity) and one book's stories (StoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class StoryBookScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startTheServer() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Collects the text of the view with this id from every adapter row. Each row is built with no
	 * convertView, so recycled rows cannot mix, and rows without that id, such as a header, are
	 * skipped rather than failing the cast.
	 */
	private static List<String> texts(AdapterView<?> view, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			TextView text = (TextView) view.getAdapter().getView(i, null, view).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Builds the row for this position as the adapter would, so clicks on the row and its children
	 * reach the listeners the adapter set on them.
	 */
	private static View cell(AdapterView<?> view, int position) {
		return view.getAdapter().getView(position, null, (ViewGroup) view);
	}

	/**
	 * Each call consumes one started intent, so the calls must follow the order in which the
	 * screen started activities.
	 */
	private static Intent nextScreen(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theShelfShowsEachTypesBooksAndOpensABooksStories() throws Exception {
		Accounts.logInMom(context);
		AllActivity shelf = Robolectric.buildActivity(AllActivity.class).setup().get();
		GridView grid = (GridView) shelf.findViewById(R.id.gridview);
		// The shelf gets its types from the server, so the grid has no adapter until the reply is
		// in.
		Screens.waitFor(() -> grid.getAdapter() != null);
		LinearLayout types = (LinearLayout) shelf.findViewById(R.id.rl_booktype);
		assertEquals(2, types.getChildCount());
		assertEquals("睡前故事", ((TextView) types.getChildAt(0)).getText());
		assertEquals(Arrays.asList("小熊晚安", "月亮船"), texts(grid, R.id.tv_book_name));
		// 月亮船 is hot and for VIPs, whom 小树妈妈 is not
		View moonBoat = cell(grid, 1);
		// The second book shows both the recommend badge and the VIP mark, while the first book's
		// VIP mark stays gone.
		assertEquals(View.VISIBLE, moonBoat.findViewById(R.id.iv_new_recommend).getVisibility());
		assertEquals(View.VISIBLE, moonBoat.findViewById(R.id.imageview_vip).getVisibility());
		assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.imageview_vip).getVisibility());

		// Tapping the second type refills the same grid, so the grid reference taken above now
		// lists that type's books.
		types.getChildAt(1).performClick();
		assertEquals(Arrays.asList("三只小猪"), texts(grid, R.id.tv_book_name));
		cell(grid, 0).performClick();
		Intent story = nextScreen(shelf, StoryActivity.class);
		// The key "titile" is the one openBook also passes. isNeedVip defaults to true here, so
		// the assertion passes only if the extra was really set to false.
		assertEquals("21", story.getStringExtra("bookId"));
		assertEquals("三只小猪", story.getStringExtra("titile"));
		assertEquals("动手盖房子的三兄弟", story.getStringExtra("desctext"));
		assertFalse(story.getBooleanExtra("isNeedVip", true));

		// For a logged-in user btn_right opens the favourites list; the visitor test below shows
		// it gone.
		shelf.findViewById(R.id.btn_right).performClick();
		nextScreen(shelf, FavoriteListActivity.class);
	}

	@Test
	public void aVisitorsShelfHoldsTheBooksForTheBabysAge() throws Exception {
		// a visitor's baby of 6 months: the server gives only the books for that age
		new com.renlavex.gst.common.util.BaseCommon().sharedBabyBirth(context, LocalDate.now().minusMonths(6).minusDays(3).toString());
		AllActivity shelf = Robolectric.buildActivity(AllActivity.class).setup().get();
		GridView grid = (GridView) shelf.findViewById(R.id.gridview);
		Screens.waitFor(() -> grid.getAdapter() != null);
		// Without a login the shelf shows only the books the server returns for the stored age:
		// one type with one book, and no favourites button.
		assertEquals(1, ((LinearLayout) shelf.findViewById(R.id.rl_booktype)).getChildCount());
		assertEquals(Arrays.asList("小熊晚安"), texts(grid, R.id.tv_book_name));
		assertEquals(View.GONE, shelf.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void aTypesBooksOpenTheirStories() {
		Book bear = new Book();
		bear.setBookId("11");
		bear.setTitle("小熊晚安");
		bear.setDesctext("陪宝宝入睡的温柔小故事");
		// A type is itself a Book whose bookList holds its books. BookActivity shows the type's
		// title and lists that bookList.
		Book type = new Book();
		type.setTitle("睡前故事");
		type.setBookList(Arrays.asList(bear));
		// as BookCoverAdapter opens it in book mode
		Intent intent = new Intent(context, BookActivity.class).putExtra("book", type);
		BookActivity books = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		// This title id comes from com.renlavex.tea's R, unlike the other ids in these tests.
		assertEquals("睡前故事", ((TextView) books.findViewById(com.renlavex.tea.R.id.top)).getText());
		GridView grid = (GridView) books.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("小熊晚安"), texts(grid, R.id.tv_book_name));
		// No wait is needed here, because BookActivity's books come in the intent rather than from
		// the server.
		cell(grid, 0).performClick();
		Intent story = nextScreen(books, StoryActivity.class);
		assertEquals("11", story.getStringExtra("bookId"));
		assertEquals("小熊晚安", story.getStringExtra("titile"));
	}

	/**
	 * Opens StoryActivity with the extras a book cover sends and waits until the list holds more
	 * than one row. Position 0 is the header, so a count of one would mean no story has loaded
	 * yet.
	 */
	private StoryActivity openBook(String id, String title, boolean needsVip) throws Exception {
		// the extras of BookCoverAdapter
		Intent intent = new Intent(context, StoryActivity.class).putExtra("bookId", id).putExtra("titile", title)
				.putExtra("picPath", "http://img.photos.example/stories/" + id + ".png").putExtra("desctext", "书的介绍")
				.putExtra("isNeedVip", needsVip);
		StoryActivity book = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
		ListView list = (ListView) book.findViewById(R.id.listview);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return book;
	}

	@Test
	public void aBooksStoriesPlayDownloadAndGoToAList() throws Exception {
		LoadStoryAdapter downloads = new LoadStoryAdapter(context);
		downloads.openReadable();
		// Seeds the downloads table with story 1101 marked "true" at a local path. The list should
		// then show it as downloaded, and the player should receive that path instead of a URL.
		StoryInsert.storyInsert("小熊刷牙", "03:20", "", "小熊晚安", "true", "/sdcard/renlavex/1101.mp3", "", "1101", downloads, "0");
		downloads.close();
		StoryActivity book = openBook("11", "小熊晚安", false);
		assertEquals("小熊晚安", ((TextView) book.findViewById(R.id.tv_title)).getText());
		assertEquals("书的介绍", ((TextView) book.findViewById(R.id.tv_desctext)).getText());
		assertEquals(View.GONE, book.findViewById(R.id.ll_vipshow).getVisibility());
		ListView list = (ListView) book.findViewById(R.id.listview);
		assertEquals(Arrays.asList("小熊刷牙", "小熊数星星"), texts(list, R.id.tv_storyname));
		// The statuses follow the seeded row: 1101 reads as downloaded, and 1102, which has no
		// row, offers a download.
		assertEquals(Arrays.asList("已下载", "下载"), texts(list, R.id.tv_story_status));

		// the header of goods and ads comes first
		View second = cell(list, 2);
		// Row 2 holds the second story, 1102, so the player gets mp3_pos 1, because positions in
		// all_mp3 do not count the header.
		second.performClick();
		Intent player = nextScreen(book, PlayMP3Activity.class);
		assertEquals(1, player.getIntExtra("mp3_pos", -1));
		// all_mp3 mixes sources: the local file for the downloaded story and the remote URL for
		// the other one.
		assertEquals(Arrays.asList("/sdcard/renlavex/1101.mp3", "http://img.photos.example/stories/1102.mp3"),
				Arrays.asList(player.getStringArrayExtra("all_mp3")));

		// a visitor is asked to log in before a download
		second.findViewById(R.id.iv_story_download).performClick();
		// With no login, the download button only opens this dialog. Adding to favourites still
		// works and opens FavoriteListDialog.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", ((TextView) login.findViewById(R.id.tv_dialog_content)).getText());
		second.findViewById(R.id.iv_story_add).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof FavoriteListDialog);

		// a user chooses the sound: HD is for VIPs, the standard one downloads
		Accounts.logInMom(context);
		second.findViewById(R.id.iv_story_download).performClick();
		// Item 0 is the HD sound, which sends a non-VIP user to BuyVipActivity with type "story"
		// instead of downloading.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("story", nextScreen(book, BuyVipActivity.class).getStringExtra("type"));
		second.findViewById(R.id.iv_story_download).performClick();
		// Item 1 is the standard sound, which starts the download; the row's own status view
		// changes once it has finished.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TextView status = (TextView) second.findViewById(R.id.tv_story_status);
		Screens.waitFor(() -> "已下载".contentEquals(status.getText()));
	}

	@Test
	public void aVipBookAsksForVipBeforeItPlays() throws Exception {
		// Book 12 is opened with isNeedVip set to true, so the VIP banner shows and the stories
		// are gated.
		StoryActivity book = openBook("12", "月亮船", true);
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_vipshow).getVisibility());
		assertEquals("会员专享", ((TextView) book.findViewById(R.id.tv_vip_bannertext)).getText());
		ListView list = (ListView) book.findViewById(R.id.listview);
		// Position 1 is the first story after the header. Tapping it raises the join dialog
		// instead of the player.
		cell(list, 1).performClick();
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("VIP会员娱乐部专享\n是否加入?", ((TextView) join.findViewById(R.id.tv_dialog_content)).getText().toString());
		// No screen was started, so the dialog stands in the player's way rather than opening
		// alongside it.
		assertEquals(null, shadowOf(book).getNextStartedActivity());

		// What the banner's click does depends on login: a visitor is sent to PhoneLoginActivity,
		// and a logged-in non-VIP to BuyVipActivity.
		book.findViewById(R.id.ll_vipshow).performClick();
		nextScreen(book, com.renlavex.gst.common.activity.PhoneLoginActivity.class);
		Accounts.logInMom(context);
		book.findViewById(R.id.ll_vipshow).performClick();
		assertEquals("story", nextScreen(book, BuyVipActivity.class).getStringExtra("type"));
	}
}
