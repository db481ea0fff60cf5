/*
 * Drives the help desk screens through Robolectric against StubServer. Each test first starts the
 * help desk through Kf5Manager.INSTANCE.init. It then builds one screen at a time from the intent
 * the previous screen started, and checks what the lists and views show. Screens.waitFor holds a
 * test until an answer has changed what a screen shows. rows() turns any of the list models into
 * strings, and tap() clicks a row and returns the screen it started. Tickets sent or answered
 * within a test stay on the server for its later screens, but each test starts from
 * StubServer.reset.
 */
package com.valvavia.cyvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.Kf5Manager;
import com.cyvelix.api.Kf5UserInfo;
import com.cyvelix.callback.Kf5Callback;
import com.cyvelix.model.Comment2;
import com.cyvelix.model.FeedBack;
import com.cyvelix.model.KeyValuePair;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.model.NameValuePair2;
import com.cyvelix.util.ResourceUtils;
import com.renlavex.gst.common.activity.Screens;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The help centre (categories, forums, articles, search) and the user's tickets (send one with a
 * picture, list them, read and answer one, its fields), against the help desk stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpdeskScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Starts the help desk as the app's "me" screen does, and waits for its answer. */
	private String[] signIn(String email) throws InterruptedException {
		// The user info is built as the app's me screen builds it: a fixed app id, the given
		// email, and an empty help address and name.
		Kf5UserInfo info = new Kf5UserInfo();
		info.setAppId("babyplan");
		info.setEmail(email);
		info.setHelpAddress("");
		info.setName("");
		// Slot 0 receives the success message and slot 1 the failure message. An array is used
		// because the anonymous callback cannot assign to a local variable.
		final String[] result = new String[2];
		Kf5Manager.INSTANCE.init(context, info, new Kf5Callback() {
			@Override
			public void onSuccess(String s) {
				result[0] = s;
			}

			@Override
			public void onFailure(String s) {
				result[1] = s;
			}
		});
		// Returns once either callback has run. Callers read a null slot 1 as a successful start.
		Screens.waitFor(() -> result[0] != null || result[1] != null);
		return result;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass points the intent at cls whatever it named before. setup then runs the whole
		// create, start and resume sequence, and the live screen is returned.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static List<String> rows(ListView list) throws InterruptedException {
		// Waits until there is at least one row beyond the header and footer views, so a list
		// whose answer has no rows never lets this return.
		Screens.waitFor(() -> list.getAdapter().getCount() > (list.getHeaderViewsCount() + list.getFooterViewsCount()));
		List<String> texts = new ArrayList<String>();
		// With a header or footer, the list's adapter counts those positions too. Their items
		// match none of the model types below and add no text.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof KeyValuePair) {
				texts.add(((KeyValuePair) item).getValue());
			} else if (item instanceof FeedBack) {
				texts.add(((FeedBack) item).getDescription());
			} else if (item instanceof Comment2) {
				texts.add(((Comment2) item).getContent());
			} else if (item instanceof NameValuePair2) {
				// Field rows read as name=value, for example 类型=故事与视频.
				texts.add(((NameValuePair2) item).getName() + "=" + ((NameValuePair2) item).getValue());
			}
		}
		return texts;
	}

	private static Intent tap(Activity activity, ListView list, int position) {
		// position is the adapter position, header included. The child index subtracts the first
		// visible position, so the row must be on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// Null when the click started no screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theHelpCentreStartsFromTheMeScreensCallAndWalksDownToAnArticle() throws Exception {
		// A null failure slot means the help desk started.
		assertNull(signIn("mom@example.com")[1]);
		Kf5Manager.INSTANCE.openHelpCenter(context);
		// openHelpCenter starts its screen from the application context, so the intent is taken
		// from the application's shadow.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		HelpCenterActivity centre = open(HelpCenterActivity.class, started);
		assertEquals("帮助中心", ((TextView) centre.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) centre.findViewById(R.id.help_center_listview);
		assertEquals(Arrays.asList("账号与登录", "使用帮助"), rows(list));

		// Row 0 is the first category. It opens its forums, a forum opens its posts, and a post
		// opens its article.
		Intent category = tap(centre, list, 0);
		assertEquals(HelpCenterTypeActivity.class.getName(), category.getComponent().getClassName());
		HelpCenterTypeActivity forums = open(HelpCenterTypeActivity.class, category);
		assertEquals("账号与登录", ((TextView) forums.findViewById(R.id.title)).getText().toString());
		list = (ListView) forums.findViewById(R.id.help_center_listview);
		assertEquals(Arrays.asList("注册与登录", "会员与支付"), rows(list));

		Intent forum = tap(forums, list, 1);
		assertEquals(HelpCenterTypeChildActivity.class.getName(), forum.getComponent().getClassName());
		HelpCenterTypeChildActivity posts = open(HelpCenterTypeChildActivity.class, forum);
		list = (ListView) posts.findViewById(R.id.help_center_listview);
		assertEquals(Arrays.asList("会员到期后故事还能听吗？"), rows(list));

		Intent post = tap(posts, list, 0);
		assertEquals(HelpCenterTypeDetailsActivity.class.getName(), post.getComponent().getClassName());
		HelpCenterTypeDetailsActivity details = open(HelpCenterTypeDetailsActivity.class, post);
		TextView date = (TextView) details.findViewById(R.id.post_detail_date);
		// The date comes with the post's answer, so the test waits for it before checking the
		// title and body.
		Screens.waitFor(() -> date.getText().length() > 0);
		assertEquals("2026-04-11 16:45", date.getText().toString());
		assertEquals("会员到期后故事还能听吗？", ((TextView) details.findViewById(R.id.post_detail_title)).getText().toString());
		WebView content = (WebView) details.findViewById(R.id.post_detail_content);
		// The article body is loaded as HTML data with a base URL, not by loading a URL.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("已购买的故事一直可以收听"));

		// A link in the article opens in the link screen, which loads it.
		String link = "http://helpdesk.service.example/apiv2/posts/page?post_id=104";
		// true means the screen handled the link itself, here by starting LinkUrlActivity with it.
		assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link));
		Intent linkIntent = shadowOf(details).getNextStartedActivity();
		assertEquals(LinkUrlActivity.class.getName(), linkIntent.getComponent().getClassName());
		LinkUrlActivity page = open(LinkUrlActivity.class, linkIntent);
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.return_img).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aSearchListsTheMatchingArticlesWhichOpenTheirPage() throws Exception {
		signIn("mom@example.com");
		HelpCenterActivity centre = open(HelpCenterActivity.class, new Intent());
		ListView list = (ListView) centre.findViewById(R.id.help_center_listview);
		// The test waits for the categories first, so the search answer is seen replacing an
		// already filled list.
		rows(list);
		centre.findViewById(R.id.serch_reminder_layout).performClick();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.search_layout_content).getVisibility());
		EditText search = (EditText) centre.findViewById(R.id.search_content_edittext);
		search.setText("故事");
		// Enter sends the search and empties the box.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("", search.getText().toString());
		List<String> found = Arrays.asList("会员到期后故事还能听吗？", "故事下载后保存在哪里？");
		// the categories stand in the list until the search's answer replaces them
		Screens.waitFor(() -> {
			// The lambda cannot throw the checked exception from rows(), so it is rethrown
			// unchecked.
			try {
				return rows(list).equals(found);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		Intent post = tap(centre, list, 1);
		assertEquals(HelpCenterTypeDetailsActivity.class.getName(), post.getComponent().getClassName());
		// The article is passed to the details screen by its id, as a string extra.
		assertEquals("104", post.getStringExtra("id"));

		// Contact us opens the user's ticket list.
		centre.findViewById(R.id.help_center_connect_us).performClick();
		assertEquals(LookFeedBackActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTicketWithAPhotoIsSentAndHeadsTheUsersList() throws Exception {
		signIn("mom@example.com");
		FeedBackActivity send = open(FeedBackActivity.class, new Intent());
		TextView submit = (TextView) send.findViewById(R.id.feed_back_submit);
		// Submit stays disabled while the text is empty. Screens.idle runs the pending work before
		// the enabled state is checked again.
		assertFalse(submit.isEnabled());
		((EditText) send.findViewById(R.id.feed_back_content_et)).setText("宝宝的相册打不开");
		Screens.idle();
		assertTrue(submit.isEnabled());

		// A photo picked from the album through the sheet of choices is attached under its file name.
		File photo = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 });
		}
		// The choice image opens a sheet of choices. Its child 1 is the album choice, which starts
		// a GET_CONTENT request for a result.
		send.findViewById(R.id.feed_back_choice_img).performClick();
		LinearLayout sheet = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		assertEquals("相册", ((TextView) sheet.getChildAt(1)).getText().toString());
		sheet.getChildAt(1).performClick();
		Intent album = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Answering that request with the file's URI attaches it, and the attachment is listed
		// under the file's name.
		shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		LinearLayout attachments = (LinearLayout) send.findViewById(R.id.feed_back_image_layout);
		assertEquals(1, attachments.getChildCount());
		assertEquals(photo.getName(), ((TextView) attachments.getChildAt(0).findViewById(R.id.value)).getText().toString());

		submit.performClick();
		// The screen finishes only after the ticket is sent; the toast then confirms the
		// submission.
		Screens.waitFor(send::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		LookFeedBackActivity mine = open(LookFeedBackActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.look_feed_back_listview);
		// The new ticket heads the list, ahead of the user's two existing tickets.
		assertEquals(Arrays.asList("宝宝的相册打不开", "日记里的照片显示不出来", "故事下载到一半就停了"), rows(list));
		// Position 1 is the first ticket, because the list's header sits at position 0.
		Intent opened = tap(mine, list, 1);
		assertEquals("来自BabyPlan的工单请求", opened.getStringExtra("title"));
		assertEquals("待处理", opened.getStringExtra("status"));

		FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class, opened);
		ListView comments = (ListView) details.findViewById(R.id.activity_feed_back_details_listview);
		assertEquals(Arrays.asList("宝宝的相册打不开"), rows(comments));
		Comment2 first = (Comment2) comments.getAdapter().getItem(0);
		assertEquals(photo.getName(), first.getList().get(0).getName());
		// Tapping the picture opens the picture screen on it.
		View row = comments.getAdapter().getView(0, null, comments);
		android.widget.GridView grid = (android.widget.GridView) row.findViewById(R.id.feed_back_detai_grid_view);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// A null view is enough to fire the item click listener for position 0.
		grid.performItemClick(null, 0, 0);
		Intent picture = shadowOf(details).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), picture.getComponent().getClassName());
		// image_urls carries the attachments' content URLs.
		assertEquals(Arrays.asList(first.getList().get(0).getContent_url()), picture.getStringArrayListExtra("image_urls"));
	}

	@Test
	public void aReplyShowsAsSentAndMarksTheTicketUpdatedInTheList() throws Exception {
		signIn("mom@example.com");
		LookFeedBackActivity mine = open(LookFeedBackActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.look_feed_back_listview);
		// With the header at position 0, these two tickets sit at positions 1 and 2.
		assertEquals(Arrays.asList("日记里的照片显示不出来", "故事下载到一半就停了"), rows(list));
		View update = list.getAdapter().getView(2, null, list).findViewById(R.id.look_feed_back_listitem_update);
		assertEquals(View.VISIBLE, update.getVisibility());
		// Position 2 is the ticket with id 1.
		Intent opened = tap(mine, list, 2);
		assertEquals("1", opened.getStringExtra("id"));

		FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class, opened);
		ListView comments = (ListView) details.findViewById(R.id.activity_feed_back_details_listview);
		assertEquals(Arrays.asList("故事下载到一半就停了", "您好，请在设置里清理缓存后重新下载试试。"), rows(comments));
		((EditText) details.findViewById(R.id.activity_feed_back_content)).setText("清理后可以了，谢谢");
		// The reply shows at once as SENDING and turns to SUCCESS when the server answers.
		details.findViewById(R.id.activity_feed_back_submit).performClick();
		// Position 2 comes after the ticket's description and the agent's answer.
		Comment2 reply = (Comment2) comments.getAdapter().getItem(2);
		assertEquals("清理后可以了，谢谢", reply.getContent());
		assertEquals(MessageStatus.SENDING, reply.getMessageStatu());
		Screens.waitFor(() -> reply.getMessageStatu() == MessageStatus.SUCCESS);

		// The details button opens the ticket's fields screen.
		details.findViewById(R.id.message_detail).performClick();
		Intent fields = shadowOf(details).getNextStartedActivity();
		OrderAttributeActivity attributes = open(OrderAttributeActivity.class, fields);
		// This id is looked up by name through ResourceUtils rather than through R.
		ListView fieldList = (ListView) attributes.findViewById(ResourceUtils.getId("activity_order_attr_list_view"));
		assertEquals(Arrays.asList("类型=故事与视频", "优先级=普通"), rows(fieldList));

		// The reply changed the ticket, so the list marks it again; the other one stays as it was.
		LookFeedBackActivity again = open(LookFeedBackActivity.class, new Intent());
		ListView list2 = (ListView) again.findViewById(R.id.look_feed_back_listview);
		assertEquals(Arrays.asList("日记里的照片显示不出来", "故事下载到一半就停了"), rows(list2));
		assertEquals(View.VISIBLE, list2.getAdapter().getView(2, null, list2)
				.findViewById(R.id.look_feed_back_listitem_update).getVisibility());
		// Contact us on the list screen opens a new ticket.
		again.findViewById(R.id.look_feed_back_connect_us).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTicketReadInTheListLosesItsMarkUntilItChanges() throws Exception {
		signIn("mom@example.com");
		LookFeedBackActivity mine = open(LookFeedBackActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.look_feed_back_listview);
		rows(list);
		// Measuring and laying out at 720x1280 makes the list create child rows. tap() needs those
		// rows, and the test watches the mark change on one of them.
		mine.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		mine.getWindow().getDecorView().layout(0, 0, 720, 1280);
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, row.findViewById(R.id.look_feed_back_listitem_update).getVisibility());
		// Reading the ticket hides its mark in place as INVISIBLE, so the row keeps its space.
		tap(mine, list, 1);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.look_feed_back_listitem_update).getVisibility());

		LookFeedBackActivity again = open(LookFeedBackActivity.class, new Intent());
		ListView list2 = (ListView) again.findViewById(R.id.look_feed_back_listview);
		rows(list2);
		// A fresh list still hides the mark, so having read the ticket outlasts the screen.
		assertEquals(View.INVISIBLE, list2.getAdapter().getView(1, null, list2)
				.findViewById(R.id.look_feed_back_listitem_update).getVisibility());
	}

	@Test
	public void anotherUsersTicketIsRefused() throws Exception {
		signIn("mom@example.com");
		// Ticket 3 belongs to another user, so the screen shows an alert dialog and loads no
		// comments.
		FeedBackDetailsActivity details = open(FeedBackDetailsActivity.class,
				new Intent().putExtra("id", "3").putExtra("title", "来自宝宝计划的工单请求"));
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(0, ((ListView) details.findViewById(R.id.activity_feed_back_details_listview)).getAdapter().getCount());
	}

	@Test
	public void theHelpDeskRefusesAStartWithoutEmail() throws Exception {
		// An empty email fails with a message and never reports success.
		String[] result = signIn("");
		assertNull(result[0]);
		assertEquals("请填写邮箱", result[1]);
	}

	@Test
	public void scrollingToTheEndOfTheTicketsLoadsTheNextPage() throws Exception {
		// A different user, who already has one older ticket.
		signIn("dad@example.com");
		// Ten new tickets fill the first page and push the older ticket onto the second.
		for (int i = 1; i <= 10; i++) {
			FeedBackActivity send = open(FeedBackActivity.class, new Intent());
			((EditText) send.findViewById(R.id.feed_back_content_et)).setText("问题" + i);
			Screens.idle();
			send.findViewById(R.id.feed_back_submit).performClick();
			Screens.waitFor(send::isFinishing);
		}
		LookFeedBackActivity mine = open(LookFeedBackActivity.class, new Intent());
		com.cyvelix.view.RefreshListView list = (com.cyvelix.view.RefreshListView) mine.findViewById(R.id.look_feed_back_listview);
		assertEquals(10, rows(list).size());
		// The newest ticket comes first.
		assertEquals("问题10", rows(list).get(0));
		// The refresh header, ten tickets and the footer on screen, then the scroll stops.
		list.onScroll(list, 0, 12, 12);
		list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 counts the header, eleven tickets and the footer.
		Screens.waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("会员续费没有到账", rows(list).get(10));
	}

	@Test
	public void theBaseScreenShowsItsLayout() {
		BaseActivity base = open(BaseActivity.class, new Intent());
		// The base screen puts exactly one view, its layout, into the content frame.
		assertEquals(1, ((android.view.ViewGroup) base.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void thePictureScreenPagesThroughThePictures() throws Exception {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://helpdesk.service.example/a.png",
				"http://helpdesk.service.example/b.png", "http://helpdesk.service.example/c.png"));
		ImageActivity pictures = open(ImageActivity.class,
				new Intent().putStringArrayListExtra("image_urls", urls).putExtra("image_index", 1));
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
		TextView indicator = (TextView) pictures.findViewById(R.id.indicator);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		// After moving to index 2, the indicator reads the position plus one over the count.
		assertEquals("3/3", indicator.getText().toString());
		assertNotNull(pictures.findViewById(R.id.image));
	}
}
