/*
 * A RowAdapter of events whose rows show picture, title and dates, with tabIndex deciding the
 * "over" mark. A tap goes either to the browser or to the app's web screen.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.HuoDong;

import java.util.List;

/**
 * The events of a tab of the events screen: picture, title and dates, and on the tab of past
 * events (any tab but 0) the mark that the event is over. A tap opens the event's page, in the
 * phone's browser when is_safari is "1".
 */
public class HuoDongAdapter extends RowAdapter<HuoDong> {

	/**
	 * 0 is the tab of current events, and any other value adds "已结束" after the dates.
	 */
	private final int tabIndex;

	public HuoDongAdapter(Context context, List<HuoDong> activities, int tabIndex) {
		super(context, activities, R.layout.activity_item);
		this.tabIndex = tabIndex;
	}

	@Override
	protected void bind(HuoDong event, View row) {
		picture(row, R.id.iv_pic, event.getPic_url());
		text(row, R.id.tv_title, event.getTitle());
		// For example, "5.1 - 5.7" on tab 0 and "5.1 - 5.7  已结束" on tab 1.
		text(row, R.id.tv_time, event.getStart_time() + " - " + event.getEnd_time() + (tabIndex == 0 ? "" : "  已结束"));
	}

	@Override
	protected void open(HuoDong event) {
		// With no url the tap does nothing, before either route is tried.
		if (event.getUrl() == null || event.getUrl().equals("")) {
			return;
		}
		if ("1".equals(event.getIs_safari())) {
			// An ACTION_VIEW intent lets the system's browser open the url instead of the app's
			// screen.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl())));
		} else {
			openPage(event.getUrl(), event.getTitle());
		}
	}
}
