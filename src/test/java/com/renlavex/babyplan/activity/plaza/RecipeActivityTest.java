package com.renlavex.babyplan.activity.plaza;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/** The day's recipes for the baby's age, in the list and in one section a time of day. */
	@Test
	public void theRecipesOfTheDayShow() throws InterruptedException {
		RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		final LinearLayout sections = (LinearLayout) activity.findViewById(R.id.ll_receipe);
		Screens.waitFor(() -> list.getAdapter() != null && sections.getChildCount() > 0);
		assertTrue(list.getAdapter().getCount() > 0);
	}
}
