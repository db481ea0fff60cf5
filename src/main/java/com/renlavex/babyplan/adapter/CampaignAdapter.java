/*
 * A RowAdapter of campaigns that shows each campaign's cover and name. A tap opens its link in the
 * app's web screen, titled with getTitle.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.View;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.Campaign;

import java.util.List;

/** The campaigns of the events screen: cover and name; a tap opens the campaign's page. */
public class CampaignAdapter extends RowAdapter<Campaign> {

	public CampaignAdapter(Context context, List<Campaign> campaigns) {
		super(context, campaigns, R.layout.item_campaign);
	}

	@Override
	protected void bind(Campaign campaign, View row) {
		picture(row, R.id.iv_pic, campaign.getCover());
		text(row, R.id.tv_title, campaign.getName());
	}

	@Override
	protected void open(Campaign campaign) {
		// A campaign with no link opens nothing, because openPage returns false in that case.
		openPage(campaign.getLink(), campaign.getTitle());
	}
}
