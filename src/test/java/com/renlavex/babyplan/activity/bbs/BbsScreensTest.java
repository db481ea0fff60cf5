/*
 * Opens the forum screens against the stub server: the expert question form, the picture viewer
 * and the preview pager, each built from the extras the forum would pass. Spinners run through
 * DeviceSpinner so that a selection reaches the form's listener as it does on a device. That lets
 * the form restore and save the choices it keeps per baby through SelectionPrefsHelper. The viewer
 * is driven by calling onFling directly with made-up touch events, and the pager by setting its
 * current item.
 */
package com.renlavex.babyplan.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsSpinner;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.Screens;
import com.renlavex.gst.common.viewpage.custom.AutoScrollViewPager;
import com.renlavex.newapi.base.Baby;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The shadow applies to every spinner in these tests, including those of the question form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BbsScreensTest.DeviceSpinner.class)
public class BbsScreensTest {

	/**
	 * Robolectric's spinner reports a selection at once, with no selected view; on a device the
	 * listener hears it after layout, with the view (which the question form styles).
	 */
	@Implements(AbsSpinner.class)
	public static class DeviceSpinner extends ShadowAbsSpinner {
		/**
		 * Robolectric injects the real spinner here so the reflector can call its framework code.
		 */
		@RealObject
		private AbsSpinner spinner;

		@Implementation
		@Override
		protected void setSelection(int position) {
			// Runs the framework's own setSelection instead of the version in ShadowAbsSpinner.
			reflector(SpinnerReflector.class, spinner).setSelection(position);
		}
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	/** The question form, as the forum of experts opens it: the answers of the last visit come back. */
	@Test
	public void theQuestionFormKeepsTheLastAnswersOfTheBaby() {
		// Choices are stored under the baby's id, so the same id is used to save them here and to
		// read them back.
		int babyId = new Baby(context).getBid();
		// Six positions, one per spinner; index 2 is the crawl time, so position 3 shows 8-10个月 in
		// the form.
		new SelectionPrefsHelper().savePositions(context, babyId, 1, 2, 3, 1, 0, 2);
		Intent intent = new Intent(context, BBSExpertsQuestionDetailActivity.class).putExtra("fid", "2");
		BBSExpertsQuestionDetailActivity activity = Robolectric.buildActivity(BBSExpertsQuestionDetailActivity.class,
				intent).setup().get();

		assertEquals("我要提问", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		Spinner crawl = (Spinner) activity.findViewById(R.id.spinner_baby_crawl_time);
		assertEquals("8-10个月", crawl.getSelectedItem().toString());
		assertEquals("剖腹产", ((Spinner) activity.findViewById(R.id.spinner_baby_children)).getSelectedItem().toString());
		assertEquals("中班", ((Spinner) activity.findViewById(R.id.spinner_baby_class)).getSelectedItem().toString());
	}

	/** Submitting without the parent's question is refused, but the choices are kept for the baby. */
	@Test
	public void aQuestionWithoutTheParentsTextIsRefusedAndTheChoicesKept() {
		Intent intent = new Intent(context, BBSExpertsQuestionDetailActivity.class).putExtra("fid", "2");
		BBSExpertsQuestionDetailActivity activity = Robolectric.buildActivity(BBSExpertsQuestionDetailActivity.class,
				intent).setup().get();
		((TextView) activity.findViewById(R.id.et_title)).setText("爬行问题");
		((Spinner) activity.findViewById(R.id.spinner_baby_crawl_time)).setSelection(4);
		// The right button submits the form.
		activity.findViewById(com.renlavex.gst.common.R.id.btn_right).performClick();

		// The required-field toast refuses the submit, and the screen stays open.
		assertEquals("有*号的内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Even so, crawl time position 4 was saved at index 2 for the baby.
		assertEquals(4, new SelectionPrefsHelper().loadPositions(context, new Baby(context).getBid())[2]);
	}

	/** A thread's pictures: one dot a picture, a swipe to the left shows the next and moves the dot. */
	@Test
	public void thePictureViewerSwipesThroughTheAttachments() throws InterruptedException {
		String[] attach = { "http://img.photos.example/bbs/1.jpg", "http://img.photos.example/bbs/2.jpg" };
		Intent intent = new Intent(context, BBSSwitchImgActivity.class).putExtra("attach", attach);
		final BBSSwitchImgActivity activity = Robolectric.buildActivity(BBSSwitchImgActivity.class, intent).setup()
				.get();
		// The flipper is filled in the background with one child per attachment; the test reads
		// the field directly.
		Screens.waitFor(() -> activity.flipper.getChildCount() == 2);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.layout_point);
		assertEquals(2, dots.getChildCount());

		long now = SystemClock.uptimeMillis();
		// The finger moves left by 150 px within 100 ms, with an x velocity of -1000, which counts
		// as a swipe to the next picture.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 250, 300, 0);
		assertTrue(activity.onFling(down, up, -1000, 0));
		assertEquals(1, activity.flipper.getDisplayedChild());
		// The second dot now uses page_cur.
		assertEquals(R.drawable.page_cur, Shadows.shadowOf(((ImageView) dots.getChildAt(1)).getBackground())
				.getCreatedFromResId());
		// no picture past the last one
		assertFalse(activity.onFling(down, up, -1000, 0));
	}

	/** The preview pager opens at the picture tapped and counts from 1. */
	@Test
	public void thePreviewPagerCountsThePictures() {
		String[] attach = { "http://img.photos.example/bbs/1.jpg", "http://img.photos.example/bbs/2.jpg",
				"http://img.photos.example/bbs/3.jpg" };
		// currentIndex 1 is the second picture, shown as 2/3: the counter is the index plus one
		// over the number of pictures.
		Intent intent = new Intent(context, AutoScrollViewPagerDemo.class).putExtra("attach", attach)
				.putExtra("currentIndex", 1);
		AutoScrollViewPagerDemo activity = Robolectric.buildActivity(AutoScrollViewPagerDemo.class, intent).setup().get();
		TextView counter = (TextView) activity.findViewById(R.id.tv_num);
		assertEquals("2/3", counter.getText().toString());
		((AutoScrollViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", counter.getText().toString());
	}
}
