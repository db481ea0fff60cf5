/*
 * Calls the loaders of add.base and the babyplan helpers directly against StubServer, as a guest
 * or as a logged-in parent, and checks the parsed models field by field. setUp starts and resets
 * the server and takes a visitor token, so every test begins from the same state. login() then
 * writes the user's preferences and replaces that token with the user's. Several tests change
 * server state and read it back: a closed ad, a received month, a done task, a saved address. Many
 * loaders return Object arrays, with the model at [0] and the server's message at [1] when it
 * refuses.
 */
package com.renlavex.babyplan.add.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlavex.babyplan.activity.me.Accounts;
import com.renlavex.babyplan.data.InviteInfoLoader;
import com.renlavex.babyplan.helper.AppPrefs;
import com.renlavex.babyplan.helper.ArticleLoader;
import com.renlavex.babyplan.models.CustomerAddress;
import com.renlavex.gst.common.data.AccessToken;
import com.renlavex.gst.common.entity.InformationActivityArtical;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The loaders of add.base and the helpers of babyplan on the server stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		new AccessToken().getVisitorAccessTokenData(context);
	}

	/** mom@example.com, whose current baby was born on 2024-03-15. */
	private void login() {
		// Email, password and the current baby id go into the "USER" preferences with commit,
		// which writes at once, so the token reset below already sees them.
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("EMAIL", "mom@example.com")
				.putString("PASSWORD", "secret1").putString("BABY_ID", "501").commit();
		// Resetting the token after the preferences are written is what switches later requests
		// from guest to this user.
		new AccessToken().resetGetToken(context);
	}

	@Test
	public void theHomePageFollowsTheBabysAgeAndAClosedAdStaysAway() {
		// A guest whose baby is three months old gets month "3"; a guest is given no foods, so
		// getFoods is null.
		Accounts.guestBabyBornMonthsAgo(context, 3);
		Home guest = new Home().homeData(context);
		assertEquals("3", guest.getMonth());
		assertEquals(3, guest.getCarousels().size());
		assertEquals("9001", guest.getCarousels().get(1).getSource_id());
		assertEquals("抬头训练", guest.getCourses().getTitle());
		assertEquals("小熊晚安", guest.getStory_album().getName());
		assertEquals("今天的抬头练习", guest.getThing().getTitle());
		assertNull(guest.getFoods());

		// After login, the home content follows the user's own baby rather than the guest's age.
		login();
		Home home = new Home().homeData(context);
		assertEquals("叫名字回头", home.getCourses().getTitle());
		assertEquals("南瓜小米粥", home.getFoods().get(0).getName());
		assertEquals("0", home.getAssistants().getComplete());
		assertEquals("global/ad_action", home.getAd().getValue());
		// Sending the close action for the ad's value removes the ad from every later home
		// request.
		new Ad().adData(context, home.getAd().getValue(), "&action=close");
		assertNull(new Home().homeData(context).getAd());
	}

	@Test
	public void adSlotsAreCachedByPlace() {
		// adData fetches all ad slots first; parseAdInfo then reads them by place, giving one
		// entry for "food" and an empty list for a place without ads.
		new Advertising().adData(context);
		List<Advertising> food = new Advertising().parseAdInfo(context, "food");
		assertEquals(1, food.size());
		assertEquals("3101", food.get(0).getValue());
		assertTrue(new Advertising().parseAdInfo(context, "videolist").isEmpty());
	}

	@Test
	public void theDaysThingsAndWhatTheyLinkTo() {
		login();
		List<FiveThings> things = FiveThings.fiveThingsData(context, true);
		assertEquals(2, things.size());
		assertEquals("food", things.get(0).getModules().get(0).getType());
		assertEquals("http://www.sharehost.example/things/today", things.get(1).getShare_url());
		// The first integration for a thing and type earns "5"; the same call again earns "0".
		assertEquals("5", FiveThings.addIntegration(context, "802", "food"));
		assertEquals("0", FiveThings.addIntegration(context, "802", "food"));

		assertEquals("南瓜小米粥", FiveFood.parseFood(FiveFood.fiveFoodData(context, "601")).getTitle());
		assertEquals(2, Goods.parseGoods(Goods.fiveGoodsData(context, "11")).size());
		assertEquals("林静医生", SingleGoods.parseSingleGoods(SingleGoods.fiveSingleGoodsData(context, "301")).getExpert_name());
		TestArticle course = new TestArticle().getDate(context, "702");
		assertEquals("语言发展", course.getKeywords().get(0).getTitle());
		assertEquals("http://img.photos.example/courses/702.jpg", course.getPictures_big());
		// An unknown course id gives null, not an empty article.
		assertNull(new TestArticle().getDate(context, "799"));
		assertEquals("11", Stories.getStoryDataById(context, "1101").getStory_volume_id());
		assertEquals("XMTAxMzEwMQ", Videos.getVideoDataById(context, "3101").getYouku_id());
	}

	@Test
	public void theWalletPaysTheMonthOnceAndWithdrawsWholeUnits() {
		login();
		WalletAccountStatus status = (WalletAccountStatus) new WalletAccountStatus().accountStatus(context)[0];
		assertEquals("120", status.getBalance());
		assertEquals("1", status.getDraw_status());
		// Receiving the month raises the balance from 120 to 130 and the draw status from "1" to
		// "2"; a second receive leaves the balance at 130.
		status = (WalletAccountStatus) new WalletAccountStatus().receiveMonth(context)[0];
		assertEquals("130", status.getBalance());
		assertEquals("2", status.getDraw_status());
		assertEquals("130", ((WalletAccountStatus) new WalletAccountStatus().receiveMonth(context)[0]).getBalance());

		// A withdrawal must be a whole multiple of 50. So 70 is refused with the message at [1],
		// while 100 leaves 130 - 100 = 30 and freezes 100.
		assertEquals("提现金额须为50元的整数倍", new WalletAccountStatus().walletCash(context, "王小树", "a@b.c", "13800000001", "70")[1]);
		status = (WalletAccountStatus) new WalletAccountStatus().walletCash(context, "王小树", "a@b.c", "13800000001", "100")[0];
		assertEquals("30", status.getBalance());
		assertEquals("100", status.getFrozen_balance());
		// The withdrawal also stored the payee's account, which recordeAliPayInfo reads back.
		assertEquals("a@b.c", new AlipayInfo().recordeAliPayInfo(context).getAccount());
		// Logs are read by direction: one outgoing entry after the withdrawal, and three incoming
		// entries with the monthly return first.
		List<?> out = (List<?>) new CashRecorde().recordeLogs(context, "0", "out")[0];
		assertEquals(1, out.size());
		List<?> in = (List<?>) new CashRecorde().recordeLogs(context, "0", "in")[0];
		assertEquals("每月返现", ((CashRecorde) in.get(0)).getReason());
		assertEquals(3, in.size());
	}

	@Test
	public void doneTasksRaiseTheIntimacy() {
		login();
		Assistant assistant = (Assistant) new Assistant().getAssistant(context)[0];
		assertEquals("0", assistant.getIntimacy());
		assertEquals(2, assistant.getTasks().size());
		// Completing task 903 with an answer succeeds and raises intimacy from 0 to 40, while an
		// unknown task id fails.
		assertTrue(new Assistant().completeTask(context, "903", "做了南瓜粥"));
		assertFalse(new Assistant().completeTask(context, "999", ""));
		assistant = (Assistant) new Assistant().getAssistant(context)[0];
		assertEquals("40", assistant.getIntimacy());
		List<?> done = (List<?>) new Assistant().getCurrentMthTask(context)[0];
		assertEquals("做了南瓜粥", ((AssistantTask) done.get(0)).getAnswer());

		// Clearing the user token and preferences and taking a new visitor token leaves a guest
		// with no baby birthday, for whom getAssistant returns only a message at [1].
		new AccessToken().spSetAccessToken(context, null);
		new AccessToken().getVisitorAccessTokenData(context);
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("请先填写宝宝生日", new Assistant().getAssistant(context)[1]);
	}

	@Test
	public void theUsersBabiesCallsAddressAndInvitation() {
		// Without login there is no invitation info; after login the QR address ends with the
		// user's invite code.
		assertNull(new InviteInfoLoader().fetchInviteInfo(context));
		login();
		assertTrue(new InviteInfoLoader().fetchInviteInfo(context).invite_qr_url.endsWith("/XIAOSHUM"));
		List<?> babies = Babies.babyListData(context);
		assertEquals(2, babies.size());
		// A phone number that is too short is refused with the message at [1].
		assertEquals("请填写正确的姓名和手机号", new BabyCall().saveParentsInfo(context, "王小树", "123")[1]);
		assertEquals("2", ((BabyCall) new BabyCall().parentsInfo(context)[0]).getRemain_num());

		DeliveryAddress delivery = new DeliveryAddress();
		// An id with no saved address yields an empty address, not null. The first save returns
		// "10"; a second save for the same id with "2" as its last argument returns "0", and that
		// second address is the one read back.
		assertEquals("", delivery.getDeliveryInfo("1002").address);
		assertEquals("10", delivery.saveDeliveryInfo("1002", "建国路5号", "13800000002", "豆豆爸爸", ""));
		assertEquals("0", delivery.saveDeliveryInfo("1002", "建国路6号", "13800000002", "豆豆爸爸", "2"));
		CustomerAddress saved = delivery.getDeliveryInfo("1002");
		assertEquals("建国路6号", saved.address);
		assertEquals(2, new Campaign().campaignList(context).size());
	}

	@Test
	public void theSquaresArticlesComeFromTheCacheWhenTheServerFails() {
		// The cache key is the guest baby's age in months, here 8.
		Accounts.guestBabyBornMonthsAgo(context, 8);
		AppPrefs prefs = new AppPrefs();
		assertEquals("8", prefs.getCacheKey(context));
		String url = prefs.getArticleUrl(context, 1);
		List<InformationActivityArtical> articles = new ArticleLoader().fetchArticles(context, url, 1, 1);
		assertFalse(articles.isEmpty());
		// With 1 as the last argument, a failing address falls back to the articles cached by the
		// first call; with 0 the same failure gives null.
		List<InformationActivityArtical> cached = new ArticleLoader().fetchArticles(context,
				"http://api.service.example/no/such/page", 1, 1);
		assertEquals(articles.get(0).getTitle(), cached.get(0).getTitle());
		assertNull(new ArticleLoader().fetchArticles(context, "http://api.service.example/no/such/page", 1, 0));
	}

	@Test
	public void reportsByAgeForTheBaby() {
		login();
		// reports.list holds one list per age, the 12-month report first, with one item per
		// ability inside it.
		NewReportList reports = new NewReport().newReport(context);
		assertEquals(2, reports.list.size());
		assertEquals("12", reports.list.get(0).get(0).getAge());
		assertEquals("视觉", reports.list.get(0).get(3).getTitle());
		assertEquals("c", reports.list.get(1).get(0).getLevel());
	}
}
