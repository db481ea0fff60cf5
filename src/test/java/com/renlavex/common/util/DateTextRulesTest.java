/*
 * Checks date and text helpers from DateUtil2, DateUtil, CommonUtils, BaseCommon, TextUtil and
 * ChartState, using fixed inputs or days computed from the current clock. Where server seconds
 * become day texts, the default time zone is set to GMT+8. The @After method restores the zone
 * after every test, so no test depends on another's zone. Rules backed by preferences write the
 * USER preferences or call BaseCommon setters before they read.
 */
package com.renlavex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.renlavex.gst.common.util.BaseCommon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date and text rules that the lists and the diary screens format with. */
@RunWith(RobolectricTestRunner.class)
public class DateTextRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is built, before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void serverSecondsAndDateTextsBecomeDays() {
		// The fixed seconds value falls on the expected day only in GMT+8, so the zone is pinned
		// first.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		// Seconds text and a date-time text both become the same day, and an empty input stays
		// empty.
		assertEquals("2024-03-01", DateUtil2.formatDate("1709222400"));
		assertEquals("2024-03-01", DateUtil2.formatDate("2024-03-01 08:30:00"));
		assertEquals("", DateUtil2.formatDate(""));
		assertEquals("2024-03-01 00:00", new DateUtil2().formatTime("1709222400"));
		// A text that is not a number is returned unchanged, and toTimestamp gives 0 for an
		// unparsable day.
		assertEquals("not a time", new DateUtil2().formatTime("not a time"));
		assertEquals(1709222400L, new DateUtil2().toTimestamp("2024-03-01"));
		assertEquals(0L, new DateUtil2().toTimestamp("someday"));
	}

	@Test
	public void dayDifferenceCountsFromTodayForward() throws Exception {
		Calendar inTenDays = Calendar.getInstance();
		inTenDays.add(Calendar.DAY_OF_MONTH, 10);
		String future = new SimpleDateFormat("yyyy-MM-dd").format(inTenDays.getTime());
		// Ten days ahead gives 10, and today gives 0. A birthday long past counts as negative.
		assertEquals(10, DateUtil2.getDayDifference(future));
		assertEquals(0, DateUtil2.getDayDifference(DateUtil2.getDate()));
		assertTrue(DateUtil2.getDaysFromBirthday("2000-01-01") < 0);
		// Adding one month to the 31st of January clamps to February. Calendar months start at 0,
		// hence the + 1.
		assertEquals(2, DateUtil2.toCalendar("2024-01-31", 1).get(Calendar.MONTH) + 1);
	}

	@Test
	public void anAnswerWithoutAnObjectGivesNoCredits() {
		// The text after the leading word is parsed as a JSON object, and its credits become the
		// category. Without an object, category stays null.
		assertEquals("5", BaseCommon.getCommonMessage("ok{\"credits\":\"5\"}").category);
		assertNull(BaseCommon.getCommonMessage("服务器繁忙").category);
	}

	@Test
	public void daysSinceADateCountThatDayAndToday() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday gives 2 because both that day and today are counted.
		assertEquals("2", DateUtil.getDaysSince(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime())));
		Calendar halfAYearAgo = Calendar.getInstance();
		halfAYearAgo.add(Calendar.MONTH, -6);
		// Rounding absorbs a daylight-saving hour across half a year; the + 1 again counts today.
		long days = Math.round((System.currentTimeMillis() - halfAYearAgo.getTimeInMillis()) / 86400000.0);
		assertEquals(days + 1 + "", DateUtil.getDaysSince(new SimpleDateFormat("yyyy-MM-dd").format(halfAYearAgo.getTime())));
	}

	@Test
	public void birthDialogRulesReadTheExpectingFlagAndCountDaysToToday() {
		CommonUtils utils = new CommonUtils();
		// The expecting flag reads false until BaseCommon stores it.
		assertFalse(utils.isExpecting(context));
		new BaseCommon().spSetRecodePregnancy(context, true);
		assertTrue(utils.isExpecting(context));
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(0, utils.daysFromToday(format.format(day.getTime())));
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Past days count positive, so yesterday is 1. Tomorrow gives -1, the same as the empty
		// text below.
		assertEquals(1, utils.daysFromToday(format.format(day.getTime())));
		day.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(-1, utils.daysFromToday(format.format(day.getTime())));
		assertEquals(-1, utils.daysFromToday(""));
	}

	@Test
	public void startTimeIsTheFirstOpenDayOrMinusOne() throws Exception {
		// The app's start (InitApplication) notes the first open day; without it, -1.
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().remove("firstOpen").commit();
		// Without a firstOpen entry the start time is -1.
		assertEquals(-1, DateUtil2.getStartTime(context));
		context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("firstOpen", "2024-03-01").commit();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01").getTime(), DateUtil2.getFirstDiaryTime(context));
		// Three days plus five seconds is cut down to 3 whole days.
		assertEquals(3, DateUtil2.millisToDays(3L * 24 * 60 * 60 * 1000 + 5000));
	}

	@Test
	public void emotionTokensShowAsPicturesAndPhoneEmojiAreDropped() {
		// Token 116 starts at index 1, after one character, and spans 12 characters to index 13.
		// Token 999 gets no picture, so only one span exists.
		SpannableString shown = TextUtil.toSpannable(context, "好_uss_116_uee看_uss_999_uee");
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, shown.getSpanStart(spans[0]));
		assertEquals(13, shown.getSpanEnd(spans[0]));
		// The surrogate pair for a phone emoji is removed, while the app's own emotion token is
		// kept as text.
		assertEquals("宝宝_uss_120_uee笑了", TextUtil.filterEmotion("宝宝\uD83D\uDE00_uss_120_uee笑了"));
	}

	@Test
	public void playLengthsShowAsMinutesAndSeconds() {
		ChartState format = new ChartState();
		// 185 seconds is 3 minutes 5 seconds. A short m:s text is padded to the same form, null
		// gives an empty text, and other text passes through unchanged.
		assertEquals("03:05", format.formatDuration("185"));
		assertEquals("03:05", format.formatDuration("3:5"));
		assertEquals("", format.formatDuration(null));
		assertEquals("约三分钟", format.formatDuration("约三分钟"));
	}
}
