/*
 * Drives two small screens through Robolectric and checks what each hands on. The date and time
 * wheel returns the picked moment as a "datetime" result extra and then finishes. The share screen
 * starts the screen for the tapped target, passes on its message, image path and link extras, and
 * then finishes.
 */
package com.renlavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.renlavex.babycommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

	@Test
	public void dateTimeWheelGivesBackThePickedTime() {
		// setup() runs the activity to its resumed state, so the pickers and the finish button are
		// inflated before the test touches them.
		DateTimeWheel activity = Robolectric.buildActivity(DateTimeWheel.class).setup().get();
		((DatePicker) activity.findViewById(R.id.my_clock)).updateDate(2024, 2, 5);
		TimePicker time = (TimePicker) activity.findViewById(R.id.timePicker1);
		time.setHour(9);
		time.setMinute(7);
		activity.findViewById(R.id.clock_finish).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The expected text shows how the result is built from both pickers: DatePicker months
		// count from zero, so month 2 comes back as 03, and hour 9 with minute 7 come back
		// zero-padded as 09:07.
		assertEquals("2024-03-05 09:07", shadow.getResultIntent().getStringExtra("datetime"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareOpensTheShareScreenForThePickedTarget() {
		Intent intent = new Intent().putExtra("msg", "宝宝的能力表").putExtra("imageFilepath", "/sdcard/a.jpg")
				.putExtra("shareUrl", "http://www.sharehost.example");
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// The assertions tie row rl_3 to the WeChat-friend target: it starts WXFinishActivity with
		// shareType qqwx and that title, and it passes the image path on unchanged.
		activity.findViewById(R.id.rl_3).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(com.renlavex.babycommon.wxapi.WXFinishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("qqwx", next.getStringExtra("shareType"));
		assertEquals("微信好友", next.getStringExtra("top_title"));
		assertEquals("/sdcard/a.jpg", next.getStringExtra("imageFilepath"));
		assertTrue(activity.isFinishing());
	}
}
