/*
 * Runs the forum's base classes against StubServer as a logged-in user would. Each test logs in,
 * acts (posts, replies, favourites, messages, follows), then reads the lists back to see the
 * change. Logging in goes through User.loginInfo, whose slot 1 is the user list, and then
 * UserSession.saveLoginPrefs; a post made before that gets null. Post and reply bodies are
 * URL-encoded with spaces as %20, and the lists hand them back decoded. StubServer is reset before
 * each test, so counts such as replies and favourites start from the same data.
 */
package com.renlavex.newapi.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.babyplan.add.base.NewsInfo;
import com.renlavex.common.diary.DiaryTag;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.UserSession;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.newapi.ParseJson;
import com.renlavex.newapi.UrlValue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The forum's jobs against the server: posts and replies, favourites, messages, following, search, a baby's abilities. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@SuppressWarnings("unchecked")
	private void login(String email, String password) {
		// Slot 1 of the login result holds the users; the unchecked cast relies on that.
		List<User> users = (List<User>) User.loginInfo(context, email, password)[1];
		// The babies are read after loginInfo has run, and they go into the saved prefs with the
		// users and the password.
		new UserSession().saveLoginPrefs(users, Baby.getBabysInfo(context), password, context);
	}

	private static String encoded(String text) {
		// Any '+' that urlEncode gives is turned into %20, so "a b" is sent as "a%20b" either way.
		return new CommonUtils().urlEncode(text).replace("+", "%20");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aPostedThreadComesFirstAfterTheToppedOnesAndOpensWithItsContent() {
		// With nobody logged in yet, the post gets null.
		assertNull(Thread.getThreadPost(context, null, "31", encoded("周末去哪"), encoded("想带娃放风筝"), "1", "dev"));
		login("mom@example.com", "secret1");
		DiaryTag posted = Thread.getThreadPost(context, null, "31", encoded("周末去哪"), encoded("想带娃放风筝"), "1", "dev");
		// The returned DiaryTag carries the errCode in name ("0" on success) and the server's
		// message in color, as the refused reply below shows.
		assertEquals("0", posted.name);
		List<Threads> list = Threads.getForumOrdinaryList(context, "31", "0", 20, 1, "0");
		// Thread 9001 is topped, so the new thread comes second.
		assertEquals("9001", list.get(0).getTid());
		assertEquals("周末去哪", list.get(1).getSubject());
		assertEquals("小树妈妈", list.get(1).getAuthor());
		Object[] opened = Thread.getThreadContent(context, list.get(1).getTid());
		// Slot 0 of getThreadContent is a list whose first entry is the opened thread.
		Thread thread = ((List<Thread>) opened[0]).get(0);
		assertEquals("想带娃放风筝", thread.getContent());
		assertEquals(2, thread.getBabys().size());
		assertEquals("3", Threads.getUserThreads(context, "1001", 0, 20).get(0).getCount());
	}

	@Test
	public void aReplyIsListedUnderItsThreadAndAmongTheUsersOwnReplies() {
		login("mom@example.com", "secret1");
		DiaryTag replied = Thread.getThreadReply(context, null, 0, 0, "9002", "", encoded("试试白噪音"), "0", "dev");
		assertEquals("0", replied.name);
		List<Comment> comments = Comment.getcomments(context, "9002", "0", 20, 0, 0);
		assertEquals(2, comments.size());
		assertEquals("试试白噪音", comments.get(1).getContent());
		assertEquals("小树妈妈", comments.get(1).getAuthor());
		assertEquals("2", comments.get(1).getCount());
		assertEquals(3, User.getUserComments(context, 0, "1001").size());

		// Thread 9001 is locked: the reply is refused with errCode 101 in name and the server's
		// message in color.
		DiaryTag refused = Thread.getThreadReply(context, null, 0, 0, "9001", "", encoded("顶"), "0", "dev");
		assertEquals("101", refused.name);
		assertEquals("帖子已锁定，不能回复", refused.color);
	}

	@Test
	public void ownRepliesOnTheOauthApiAreThoseOfTheTokensUser() {
		// This path reads the email and password straight from the USER prefs and trades them for
		// a token with resetGetToken; UserSession is not used.
		context.getSharedPreferences("USER", 0).edit().putString("EMAIL", "mom@example.com")
				.putString("PASSWORD", "secret1").commit();
		new AccessToken().resetGetToken(context);
		List<UserComments> mine = new UserComments().getUserComments(context, 0);
		assertEquals(2, mine.size());
		assertEquals("9003", mine.get(0).getTid());
		// The first entry's cursor is 2, and asking from offset 2 gives an empty page.
		assertEquals(2, mine.get(0).getCursor());
		assertEquals(0, new UserComments().getUserComments(context, 2).size());
	}

	@Test
	public void aFavouriteIsCountedAndListedOnceUntilTakenBack() {
		login("mom@example.com", "secret1");
		// getThreadFav gives the status and the favourite count: "1" and one favourite the first
		// time, then the server's message and an empty count for a repeat.
		assertArrayEquals(new String[] { "1", "1" }, Thread.getThreadFav(context, "9002"));
		assertArrayEquals(new String[] { "已经收藏过了", "" }, Thread.getThreadFav(context, "9002"));
		assertEquals(Arrays.asList("9002", "9003"), Collection.getCollectionTid(context, 1));
		assertEquals("六个月辅食清单分享", Collection.getCollection(context, 1).get(1).getSubject());
		assertEquals(2, Thread.getThreadLike(context, "9003"));
		// Taking the favourite back gives "1" with the count back at 0, and 9002 leaves the list.
		assertArrayEquals(new String[] { "1", "0" }, Thread.getThreadUnFav(context, "9002"));
		assertEquals(Arrays.asList("9003"), Collection.getCollectionTid(context, 1));
	}

	@Test
	public void aSentMessageReachesTheReceiverAndNoticesAreMarkedAndDeleted() {
		login("mom@example.com", "secret1");
		assertNull(Message.getSendMsg(context, "豆豆爸爸", "message", "问候", "你好"));
		assertEquals("收信人不存在", Message.getSendMsg(context, "没有这人", "message", "问候", "你好"));
		// unread notices, messages, and others' replies to her threads
		assertArrayEquals(new String[] { "1", "1", "2" }, new NewsInfo().newInfo(context));
		// The steps below move newInfo from 1,1,2 to 0,1,1. Marking notice 8001 clears the unread
		// notice, reading the replies of 9002 lowers the reply count, and deleting 8002 leaves one
		// entry in the notice box.
		Thread.getReadComments(context, "9002");
		List<Notice> notices = Notice.getNoticesInBox(context, "1001", 1);
		assertEquals(2, notices.size());
		assertEquals("1", notices.get(0).getUnread());
		Notice.getMarkNotice(context, "1001", "8001");
		Message.getMsgDelete(context, "1001", "8002");
		assertArrayEquals(new String[] { "0", "1", "1" }, new NewsInfo().newInfo(context));
		assertEquals(1, Notice.getNoticesInBox(context, "1001", 1).size());

		// Logging in as the receiver shows the message sent above, still unread.
		login("dad@example.com", "secret2");
		List<Message> inbox = Message.getMsg(context, 1);
		assertEquals(1, inbox.size());
		assertEquals("小树妈妈", inbox.get(0).getSender());
		assertEquals("你好", inbox.get(0).getContent());
		assertEquals("1", inbox.get(0).getUnread());
	}

	@Test
	public void followingIsKeptUntilDroppedAndOneCannotFollowOneself() {
		login("mom@example.com", "secret1");
		// 1001 already follows 1002 in the server's data, so this is true before any add.
		assertTrue(Attention.judgeAttention(context, "1001", "1002"));
		List<Attention> fans = Attention.getAttention(context, "1002", 1, 20, "friend", "attentioned");
		assertEquals("小树妈妈", fans.get(0).getUsername());
		assertTrue(Attention.getDelAttention(context, "1001", "1002"));
		assertFalse(Attention.judgeAttention(context, "1001", "1002"));
		assertEquals(0, Attention.getAttention(context, "1001", 1, 20, "friend", "attention").size());
		// Following oneself (1001 is the logged-in user) is refused, so after the drop above only
		// 1002 can be added.
		assertFalse(Attention.getAddAttention(context, "1001"));
		assertTrue(Attention.getAddAttention(context, "1002"));
		assertEquals("1002", Attention.getAttention(context, "1001", 1, 20, "friend", "attention").get(0).getUid());
	}

	@Test
	public void theForumsHotThreadsCountsAndSearchAreRead() {
		List<Forum> forums = Forum.getForums(context, 4);
		assertEquals(2, forums.size());
		assertEquals("新手妈妈", forums.get(0).getName());
		assertEquals(2, forums.get(0).getPtype().size());
		List<HotPosts> hot = HotPosts.getHotPosts(context);
		assertEquals("9003", hot.get(0).getTid());
		assertEquals("新手妈妈", hot.get(0).getName());
		// The article count changes as tests post, so only that it is all digits is checked.
		assertTrue(ForumCount.getForumCount(context, "31").get(0).getArticle().matches("\\d+"));
		List<BBSSearch> found = BBSSearch.getSearchList(context, "辅食", "thread", 2, 0, 1, 20);
		assertEquals(1, found.size());
		assertEquals("9003", found.get(0).getTid());
		// Hot search words come from the raw answer of the search/hotwords URL, parsed by
		// ParseJson.
		List<String> words = ParseJson.parseInformationSearch(UrlValue.getDataAccordingUrl(context, "search", "hotwords"));
		assertTrue(words.contains("辅食"));
	}

	@Test
	public void aBabysAbilitiesAndDynamicsComeFromItsTestReports() {
		List<CapacityTable> table = new CapacityTable().getCapacityTable(context, "501");
		assertEquals(2, table.size());
		assertEquals("动作", table.get(0).getAbilitiesName());
		assertEquals("大运动", table.get(0).getData().get(0).getName());
		// A baby with no test reports gives null, not an empty list.
		assertNull(new CapacityTable().getCapacityTable(context, "999"));
		List<Dynamic> dynamics = new Dynamic().getBabyDynamic(context, "501", 1);
		assertEquals(2, dynamics.size());
		assertTrue(dynamics.get(0).getListString().get(0).startsWith("完成了一次能力测评"));
		Experience experience = new Experience().getExperience(context, "501");
		assertTrue(experience.getExperience().matches("\\d+"));
	}
}
