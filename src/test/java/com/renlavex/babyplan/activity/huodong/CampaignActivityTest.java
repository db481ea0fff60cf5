package com.renlavex.babyplan.activity.huodong;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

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
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		// The application (InitApplication) sets up the image loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void theGridShowsTheCampaignsOfTheServer() throws InterruptedException {
		CampaignActivity activity = Robolectric.buildActivity(CampaignActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		Screens.waitFor(() -> grid.getAdapter() != null);
		assertEquals(Store.list("campaigns").size(), grid.getAdapter().getCount());
	}
}
