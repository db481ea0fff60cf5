/*
 * A RowAdapter of the mother's advice items. A tap opens the item's link in the web screen, or its
 * article through BabyPlanUtils when there is no link.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.View;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.MomAssistant;
import com.renlavex.babyplan.data.BabyPlanUtils;

import java.util.List;

/** The month's advice for the mother: picture, title and subtitle; a tap opens its page or article. */
public class MomAssistantAdapter extends RowAdapter<MomAssistant> {

	public MomAssistantAdapter(Context context, List<MomAssistant> assistants) {
		super(context, assistants, R.layout.mom_assistant_item);
	}

	@Override
	protected void bind(MomAssistant assistant, View row) {
		picture(row, R.id.iv_pic, assistant.getPic_url());
		text(row, R.id.tv_title, assistant.getTitle());
		text(row, R.id.tv_content, assistant.getSubtitle());
	}

	@Override
	protected void open(MomAssistant assistant) {
		// The link is tried first, and the article id counts only when the link is null or empty
		// and openPage returns false.
		if (openPage(assistant.getLink(), assistant.getTitle())) {
			return;
		}
		if (assistant.getArtical_id() != null && !assistant.getArtical_id().equals("")) {
			// A row with neither a link nor an article id does nothing on tap.
			new BabyPlanUtils().openNewsContent(context, assistant.getArtical_id(), assistant.getPic_url(),
					assistant.getContent());
		}
	}
}
