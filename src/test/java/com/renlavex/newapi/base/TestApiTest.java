/*
 * Drives the ability test through TestSubject and its related classes. A first ask without answers
 * returns the questions; a second ask with the same list, now answered, returns the score and the
 * games. Results come as Object arrays: slot 0 holds the questions or games, slot 1 a number, slot
 * 2 the TestScore (null while only questions come back) and slot 4 a string. The other tests cover
 * a report scored by the app being stored, the games of one ability, videos and articles, and
 * feedback that needs a logged-in user.
 */
package com.renlavex.newapi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** The ability test: its questions, the report the answers give, games, videos and feedback. */
@RunWith(RobolectricTestRunner.class)
public class TestApiTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	private Object[] ask(String bid, String age, String testage, List<TestSubject> answered) {
		// The email, the "1" and the version string are the same for every ask; only the baby, the
		// ages and the answers change.
		return TestSubject.getTestCategoryByAnswer(context, "dad@example.com", bid, age, testage, answered, "1", "babyplan2.6");
	}

	@SuppressWarnings("unchecked")
	private List<TestSubject> answer(Object[] questions, int... answers) {
		// Answers are set on the question objects in place and in order, and the same list is then
		// sent back to get the score.
		List<TestSubject> subjects = (List<TestSubject>) questions[0];
		for (int i = 0; i < answers.length; i++) {
			subjects.get(i).setAnswer(answers[i]);
		}
		return subjects;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void questionsComeFirstThenTheScoreWithGamesMarkedUpAndDown() {
		assertEquals(2, new TestCount().getTestCount(context).getCount());
		// An empty baby id gives null instead of an array.
		assertNull(ask("", "12", "12", null));
		Object[] questions = ask("601", "12", "12", null);
		assertNull(questions[2]);
		List<TestSubject> subjects = answer(questions, 1, 1, 2, 3);
		assertEquals(4, subjects.size());
		// Slot 1 is 12 here, the same as the ages asked.
		assertEquals(12, questions[1]);
		assertEquals("宝宝能扶着家具走几步吗？", subjects.get(0).getContent());
		assertEquals("74", subjects.get(2).getKeyword().get(0).getKeyword_id());

		Object[] result = ask("601", "12", "12", subjects);
		assertEquals("50.00", ((TestScore) result[2]).getTotal());
		assertEquals("10", result[4]);
		// the games of up[0], up[1], folder[0], folder[1]: the first of up[0] is marked "up", the first of folder[0] "down"
		List<TestGame> games = (List<TestGame>) result[0];
		assertEquals(8, games.size());
		assertEquals("up", games.get(0).getStatus());
		assertEquals("", games.get(1).getStatus());
		assertEquals("down", games.get(4).getStatus());
		assertEquals("19", games.get(4).getKeyword().get(0).getTestgame_keyword_id());
	}

	@Test
	public void aReportScoredByTheAppIsSentUnlessNobodyIsLoggedIn() {
		List<TestAnswer> answers = Arrays.asList(new TestAnswer("1301", "1", "13", false));
		// Null means the report was accepted; the store then holds a report for baby 601 with the
		// category and the five levels exactly as sent.
		assertNull(TestSubject.DoTestByCategoryByAnswer(context, "dad@example.com", "601", "13", "80.0", "0.5", "1", "1", "0.5",
				"1765700000", answers));
		Map<String, Object> kept = Store.where("test_reports", "baby_id", "601").get(0);
		assertEquals(Arrays.asList("13", "80.0", "0.5", "1", "1", "0.5"), Arrays.asList(kept.get("category_id"), kept.get("biglevel"),
				kept.get("cognitivelevel"), kept.get("actionlevel"), kept.get("motionlevel"), kept.get("languagelevel")));
		// With an empty email, the same report is refused with the server's login message instead
		// of null.
		assertEquals("请先登录", TestSubject.DoTestByCategoryByAnswer(context, "", "601", "13", "80.0", "0.5", "1", "1", "0.5",
				"1765700000", answers));
	}

	@Test
	public void gamesOfAnAbilityComeEasiestFirstForTheScore() {
		List<TestGame> games = TestGame.getTestGameCategory(context, "72", "30");
		assertEquals(Arrays.asList("推小车", "上台阶"), Arrays.asList(games.get(0).getTitle(), games.get(1).getTitle()));
		// Games come easiest first, so the first one has level 1.
		assertEquals(1, games.get(0).getLevel());
		assertNull(TestGame.getTestGameCategory(context, "", "30"));
	}

	@Test
	public void testVideosAndArticlesAreRead() {
		List<TestVideo> videos = TestVideo.getMediaUrl(context);
		assertEquals(2, videos.size());
		assertEquals("http://img.photos.example/test/video/801.mp4", videos.get(0).getUrl());
		Artical artical = Artical.getInformationByArticalID(context, "3101");
		assertEquals("南瓜小米粥", artical.getTitle());
		assertEquals("http://img.photos.example/food/3101.jpg", artical.getPic_url());
		// An unknown article id gives null.
		assertNull(Artical.getInformationByArticalID(context, "1"));
	}

	@Test
	public void feedbackListsTheUsersOwnBabysAnswersOnOneAbility() {
		// Feedback needs a login, so it is null before one.
		assertNull(new Feedback().testFeedback(context, "501", "12", "72"));
		// loginInfo alone, without UserSession.saveLoginPrefs, is enough for the feedback call
		// below.
		User.loginInfo(context, "mom@example.com", "secret1");
		List<Feedback> feedback = new Feedback().testFeedback(context, "501", "12", "75");
		assertEquals(1, feedback.size());
		assertEquals(Arrays.asList("12", "2", "true", "0.58"), Arrays.asList(feedback.get(0).getBage(),
				feedback.get(0).getAnswer(), feedback.get(0).getIsshow(), feedback.get(0).getDifficulty()));
		// Baby 601 is not this user's, so null.
		assertNull(new Feedback().testFeedback(context, "601", "12", "75"));
	}
}
