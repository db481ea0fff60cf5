/*
 * Drives the reminder chain under Robolectric. BaseCommon's broadcasts, BirthReceiver,
 * TestPushScheduler and NextDayScheduler start BirthService, MessageService, TestService and
 * NextDayService with a day count and a push text; a service then waits and posts a notification.
 * logInWithBaby writes the login into the USER preferences and creates the baby. started drains
 * the started-service queue into one "Class day content" text per service, so each call sees only
 * services started since the previous one. Tests compare those texts, the stopped service, the
 * notifications and their content intents, and check that a destroyed service's waiting thread
 * ends.
 */
package com.renlavex.fm.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.babyplan.activity.WelcomeActivity;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestReport;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The reminders: the diary and birthday broadcasts' receivers, the test schedulers, the services that notify. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** 小树妈妈 is logged in with her baby, born on that day. */
	private void logInWithBaby(String sex, LocalDate birthday) {
		// EMAIL and USERNAME in the USER preferences stand for the login. Removing EMAIL later
		// turns the user into a visitor.
		app.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("EMAIL", "mom@example.com")
				.putString("USERNAME", "小树妈妈").commit();
		// The tests rely on this constructor to store baby 501 where the receivers and schedulers
		// look it up. Sex 1 is a born baby, and 2 an expected one.
		new Baby(app, 501, "小树", sex, birthday.toString(), "");
	}

	/** The services started since the last call, as "Class day content". */
	private List<String> started() {
		List<String> started = new ArrayList<String>();
		// Each call removes one intent from the shadow's queue, so the loop empties it until null.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			// The regex keeps only the class name after the last dot, and -1 marks a missing day
			// extra.
			started.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
					+ intent.getIntExtra("day", -1) + " " + intent.getStringExtra("push_content"));
		}
		return started;
	}

	@Test
	public void aDiaryNoteBringsTheDiaryRemindersAndTheOthers() throws Exception {
		// A baby just over a year old, so the diary reminders apply.
		logInWithBaby("1", LocalDate.now().minusYears(1).minusDays(20));
		// as NewDiaryWriteActivity sends it
		new BaseCommon().sendBroadCastReceiver(app);
		Screens.idle();
		List<String> birth = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			birth.add(sent.getAction());
		}
		// The list is passed as the message so that a failure shows which actions were broadcast.
		assertTrue(birth.toString(), birth.contains("com.renlavex.babyplan.birth"));
		List<String> diary = new ArrayList<String>();
		// Each poll drains the newly started services and appends them. addAll returns false when
		// nothing new came, so the wait continues until five have gathered.
		Screens.waitFor(() -> diary.addAll(started()) && diary.size() >= 5);
		// The diary reminders come at days 2, 7, 20, 60 and 90.
		assertEquals("[MessageService 2 小树喊你记日记啦, MessageService 7 小树喊你记日记啦, MessageService 20 小树喊你记日记啦, "
				+ "MessageService 60 小树喊你记日记啦, MessageService 90 小树喊你记日记啦]", diary.toString());
	}

	@Test
	public void theBirthdayBroadcastStopsTheOldRemindersAndCountsDownToTheBirthday() {
		logInWithBaby("1", LocalDate.now().plusDays(10));
		new BaseCommon().sendBroadCastReceiverBirthAndTest(app);
		Screens.idle();
		// The old diary reminders are stopped before the birthday ones start.
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		List<String> reminders = started();
		// With the birthday in 10 days, day 3 is 7 days before it, day 7 is 3 days before it, and
		// day 10 is the birthday itself.
		assertEquals("[BirthService 3 还有7天就是宝宝的生日啦, BirthService 7 还有3天就是宝宝的生日啦, BirthService 10 今天是宝宝的生日哦]",
				reminders.subList(0, 3).toString());
		// and the test of its first month, on its birthday or the day after
		assertTrue(reminders.get(3), reminders.get(3).matches("TestService 1[01] 小树喊你做测评啦"));

		logInWithBaby("1", LocalDate.now().plusDays(5));
		// With the birthday in 5 days, the 7-days-before reminder would already be past, so only
		// days 2 and 5 remain.
		assertEquals("[BirthService 2 还有3天就是宝宝的生日啦, BirthService 5 今天是宝宝的生日哦]", birthdayReminders());
		// an expected baby (2) has no birthday yet, a visitor no reminders
		logInWithBaby("2", LocalDate.now().plusDays(5));
		assertEquals("[]", birthdayReminders());
		logInWithBaby("1", LocalDate.now().plusDays(5));
		app.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().remove("EMAIL").commit();
		assertEquals("[]", birthdayReminders());
	}

	private String birthdayReminders() {
		// An empty intent is enough: the receiver reads the login and the baby from storage.
		new BirthReceiver().onReceive(app, new Intent());
		return started().stream().filter(s -> s.startsWith("BirthService")).collect(Collectors.toList()).toString();
	}

	@Test
	public void theNextTestIsDueOnTheNextMonthsDayAndTheTrainingTheNextDay() {
		// the baby's 7th month begins in 10 days (14, when that day would fall at a month's end)
		LocalDate seventh = LocalDate.now().plusDays(10);
		// Moving to 14 days keeps the target off the 28th and later, where minusMonths could clamp
		// the day and shift the count.
		if (seventh.getDayOfMonth() > 27) {
			seventh = LocalDate.now().plusDays(14);
		}
		logInWithBaby("1", seventh.minusMonths(7));
		// its month's test is done
		TestReport report = new TestReport();
		report.setBaby_id("501");
		report.setCategory_id("6");
		// A report for category 6 marks this month's test as done, so the scheduler aims at the
		// next month's test.
		new TestReportDaoImpl(app).insert(report);
		new TestPushScheduler().sendTestPush(app);
		// the day after the birth day, 30 days on, a month back
		long days = ChronoUnit.DAYS.between(LocalDate.now(), seventh.plusDays(31).minusMonths(1));
		assertEquals("[TestService " + days + " 小树喊你做测评啦]", started().toString());

		new NextDayScheduler().scheduleNextDayPush(app);
		assertEquals("[NextDayService 1 根据测评结果，我们给宝宝准备了针对性的训练，快来看看吧]", started().toString());
	}

	private Notification notified(Class<? extends Service> service, int id) throws Exception {
		Intent intent = new Intent(app, service).putExtra("day", 0).putExtra("push_content", "今天是宝宝的生日哦");
		// startCommand with flags 0 and start id 1 runs the service's command the way the system
		// would.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted from the service's waiting thread, so the test polls for it.
		Screens.waitFor(() -> shadowOf(manager).getNotification(id) != null);
		Notification notification = shadowOf(manager).getNotification(id);
		assertEquals("今天是宝宝的生日哦", shadowOf(notification).getContentText());
		return notification;
	}

	@Test
	public void eachServiceNotifiesWhenItsDayComes() throws Exception {
		for (Class<? extends Service> service : List.of(BirthService.class, MessageService.class, TestService.class)) {
			// Each service posts under its own id: MessageService 1000, BirthService 10001,
			// TestService 10002, and NextDayService 10003 below.
			int id = service == MessageService.class ? 1000 : service == BirthService.class ? 10001 : 10002;
			Intent opens = shadowOf(notified(service, id).contentIntent).getSavedIntent();
			assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
		}
		Intent opens = shadowOf(notified(NextDayService.class, 10003).contentIntent).getSavedIntent();
		// Only the next-day training reminder opens the main screen directly, on its test-game
		// tab.
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("testGame", opens.getStringExtra("currentTag"));
	}

	@Test
	public void aStoppedServiceEndsItsWaitingRemindersAndTheAppGoesOn() throws Exception {
		for (Class<? extends Service> service : List.of(BirthService.class, MessageService.class, TestService.class)) {
			Intent intent = new Intent(app, service).putExtra("day", 3).putExtra("push_content", "还有3天就是宝宝的生日啦");
			ServiceController<? extends Service> controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
			// The waiting thread is found as the one whose class is nested in the service, and
			// get() fails the test if there is none.
			Thread waiting = Thread.getAllStackTraces().keySet().stream()
					.filter(thread -> thread.getClass().getEnclosingClass() == service).findFirst().get();
			// as BirthReceiver's cleanService stops it before it starts the new reminders
			controller.destroy();
			// Joining for at most five seconds lets the test fail instead of hanging if destroy
			// does not end the wait.
			waiting.join(5000);
			assertFalse(service.getSimpleName(), waiting.isAlive());
		}
	}
}
