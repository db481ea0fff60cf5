/*
 * Looks the announcement up by the text the bar shows now, so it opens whichever announcement the
 * bar displays; that text also becomes the page title.
 */
package com.renlavex.babyplan.activity.information;

import android.content.Intent;
import android.view.View;

import com.renlavex.gst.common.activity.OfficialActivity;

/** Opens the page of the announcement shown, with the user's id added to its address. */
public class AnnouncementClickListener implements View.OnClickListener {

	private final SquareActivity activity;

	public AnnouncementClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.announcementText.getText().toString();
		String path = activity.findPathByContent(content);
		// An empty path means the text has no page, and the tap does nothing.
		if (path.equals("")) {
			return;
		}
		activity.startActivity(new Intent(activity.context, OfficialActivity.class)
				.putExtra("url", activity.appendUid(path)).putExtra("title", content));
	}
}
