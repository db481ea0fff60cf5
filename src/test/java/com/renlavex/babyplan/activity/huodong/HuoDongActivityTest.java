/*
 * Tests the event list against the stub server's exercises table. After the list loads, it checks
 * the remembered newest event and the broadcast to other screens, then taps two rows to see where
 * each opens. Row 0 opens in the app's web screen with a url and title, and row 1 opens in the
 * browser as an ACTION_VIEW intent.
 */
package com.renlavex.babyplan.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.activity.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HuoDongActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	/** The events from the server; the newest one is remembered and the other screens told. */
	@Test
	public void theEventsShowAndTheNewestIsRemembered() throws InterruptedException {
		HuoDongActivity activity = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		// More than one item is awaited, because the footer alone already counts as one.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// the rows and the footer
		assertEquals(Store.list("exercises").size() + 1, list.getAdapter().getCount());
		// The newest is the largest exercise_information_id across the stored events; ids are kept
		// as text, so each is converted with Store.text and parsed. With ids 3, 7 and 5 the
		// expected value would be 7.
		int newest = 0;
		for (java.util.Map<String, Object> event : Store.list("exercises")) {
			newest = Math.max(newest, Integer.parseInt(Store.text(event.get("exercise_information_id"))));
		}
		// The activity stores that newest id under "newest" in the HUODONG preferences, with 0 as
		// the default when it was never written.
		assertEquals(newest, context.getSharedPreferences("HUODONG", 0).getInt("newest", 0));
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Having seen every event, the list broadcasts the isnew action with name noNewAction.
		assertTrue(sent.stream().anyMatch(i -> "babyplan.activity.mainactivty.isnew".equals(i.getAction())
				&& "noNewAction".equals(i.getStringExtra("name"))));
	}

	/** A tapped event opens its page in the app's web screen, or in the phone's browser when the event asks for it. */
	@Test
	public void aTappedEventOpensItsPage() throws InterruptedException {
		HuoDongActivity activity = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// A detached row view is clicked, so the row's own listener starts the page.
		list.getAdapter().getView(0, null, list).performClick();
		Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(OfficialActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://events.example/reading", page.getStringExtra("url"));
		assertEquals("亲子共读一本绘本", page.getStringExtra("title"));
		list.getAdapter().getView(1, null, list).performClick();
		Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://events.example/smile", browser.getDataString());
	}
}
