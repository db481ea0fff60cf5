/*
 * Tests GuideActivity, the first-run guide: its five pages with their indicator dots, the birth or
 * due date picker, and the login and stroll buttons on the last page. Each test builds a fresh
 * guide after starting and resetting the stub server. checkedDot reads which dot shows the checked
 * drawable. setWheels turns the picker's wheels to a Calendar day. nextScreen takes the next
 * started intent off the queue, so calls made in order see the screens started in that order.
 */
package com.renlavex.babyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.gst.common.activity.PhoneLoginActivity;
import com.renlavex.gst.common.util.BaseCommon;

import kankan.wheel.widget.WheelView;

import stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The guide of a first run: its pages, the baby's date on the wheels, the ways on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private GuideActivity guide;

	@Before
	public void open() {
		StubServer.start();
		StubServer.reset();
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
	}

	/**
	 * Returns the index of the only dot whose background was created from ic_test_buy_checked, or
	 * -1 if none is. The inner assertion fails if a second dot is also checked.
	 */
	private int checkedDot() {
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		int checked = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.ic_test_buy_checked) {
				assertEquals(-1, checked);
				checked = i;
			}
		}
		return checked;
	}

	@Test
	public void thePagesTurnWithTheirDotsAndTheLastOneHasNoSkip() {
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// The dot follows the page: page 2 set by code checks dot 2, and the skip button jumps to
		// the last page, index 4.
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals(0, checkedDot());
		pages.setCurrentItem(2);
		assertEquals(2, checkedDot());
		guide.findViewById(R.id.btn_jump_over).performClick();
		assertEquals(4, pages.getCurrentItem());
		assertEquals(4, checkedDot());
		// On the last page the skip button is gone and iv1_2 is hidden but still takes up its
		// space.
		assertEquals(View.GONE, guide.findViewById(R.id.btn_jump_over).getVisibility());
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.iv1_2).getVisibility());
	}

	/** Sets the picker's wheels to the day. */
	private static void setWheels(View picker, Calendar day) {
		((WheelView) picker.findViewById(com.renlavex.babydiary.R.id.year)).setCurrentItem(day.get(Calendar.YEAR) - 1950);
		((WheelView) picker.findViewById(com.renlavex.babydiary.R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) picker.findViewById(com.renlavex.babydiary.R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private String nextScreen() {
		return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aDueDateMoreThanFortyWeeksAheadIsRefusedAndOneWithinIsKept() {
		// The stroll button is used from the last page, which the skip button jumps to.
		guide.findViewById(R.id.btn_jump_over).performClick();
		guide.findViewById(R.id.btn_casually_stroll).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View picker = popup.getContentView();
		assertEquals("请选择宝宝生日或预产期", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());

		// 290 days ahead is more than 40 weeks (280 days), so the date is refused with a toast,
		// nothing is stored and the guide stays open.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 290);
		setWheels(picker, day);
		picker.findViewById(R.id.btn_confirm).performClick();
		assertEquals("日期选择不符合要求，大于40周了哦", ShadowToast.getTextOfLatestToast());
		assertEquals("", new BaseCommon().getBabyBirth(app));
		assertFalse(guide.isFinishing());

		// 290 - 190 = 100 days ahead is within 40 weeks. The date is kept as the baby's birth and
		// recorded as a pregnancy, the popup closes and the guide finishes into MainActivity.
		day.add(Calendar.DAY_OF_MONTH, -190);
		setWheels(picker, day);
		picker.findViewById(R.id.btn_confirm).performClick();
		assertTrue(new BaseCommon().spGetRecodePregnancy(app));
		assertTrue(new BaseCommon().getBabyBirth(app).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
		assertFalse(popup.isShowing());
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), nextScreen());
	}

	@Test
	public void withABirthdayKeptAStrollGoesOnAsOfTodayAndLoginOpensTheLoginOverTheMainScreen() {
		// With a birth date already stored, the stroll shows no picker, replaces the stored date
		// with today's and goes straight to MainActivity.
		new BaseCommon().sharedBabyBirth(app, "2025-01-01");
		guide.findViewById(R.id.btn_jump_over).performClick();
		guide.findViewById(R.id.btn_casually_stroll).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals(DateUtil2.getDate(), new BaseCommon().getBabyBirth(app));
		assertEquals(MainActivity.class.getName(), nextScreen());

		// The login button starts PhoneLoginActivity first and then MainActivity, and the guide
		// finishes.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		again.findViewById(R.id.btn_jump_over).performClick();
		again.findViewById(R.id.btn_login).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// onKeyDown returns true for back, which consumes the key and shows a confirm dialog. The
		// guide does not finish until the dialog is answered.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认退出宝贝全计划吗?", shadowOf(dialog).getMessage().toString());
		assertFalse(guide.isFinishing());
	}
}
