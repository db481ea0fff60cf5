/*
 * Checks that CampaignActivity's grid, once its asynchronous load has set an adapter, holds
 * exactly one cell for each row of the stub server's campaigns table.
 */
package com.renlavex.babyplan.activity.huodong;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void theGridShowsTheCampaignsOfTheServer() throws InterruptedException {
		CampaignActivity activity = Robolectric.buildActivity(CampaignActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		Screens.waitFor(() -> grid.getAdapter() != null);
		// Count equals the table size, so the grid shows no header or footer cells beyond the
		// campaigns.
		assertEquals(Store.list("campaigns").size(), grid.getAdapter().getCount());
	}
}
