/*
 * Shows assistant entries as rows with an optional stage header and a title line that may be
 * tappable. A title counts as tappable when its content is one of four ACTION_ keywords or its fid
 * is set and not "0"; tappable titles get an arrow and send clicks to handleAction. handleAction
 * opens the diary, switches the main tab, opens a web page, or, for numeric content, dispatches by
 * fid to news, story audio, game search or forum search. The story case fetches on a worker thread
 * and posts the result to the handler, which starts mp3 playback on the thread that created the
 * adapter.
 */
package com.renlavex.babyplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babydiary.activity.NewDiaryIndexActivity;
import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.babyplan.add.base.AssistantStory;
import com.renlavex.babyplan.add.base.NewMomAssistant;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.gst.common.activity.OfficialActivity;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.List;

public class AssistantDetailAdapter extends BaseAdapter {

	private Context context;
	private List<NewMomAssistant> items;
	private LayoutInflater inflater;
	private BabyPlanUtils navigator;

	/**
	 * A no-argument Handler binds to the looper of the creating thread, so worker results are
	 * handled there, where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				AssistantStory story = (AssistantStory) msg.obj;
				// A null story means the fetch failed and only a failure toast is shown.
				if (story == null || story.equals("")) {
					(new DeviceUtil()).showToast(context, "获取数据失败");
				} else {
					// Each array holds one element, so playback gets a single-track list with a
					// fixed name string and the story tid as its title.
					String[] mp3List = new String[] { story.getMp3() };
					String[] imgList = new String[] { story.getImg() };
					String[] postList = new String[] { story.getContent() };
					String[] fidList = new String[] { story.getSubject() };
					String[] nameList = new String[] { "暂未找到" };
					String[] titleList = new String[] { story.getTid() };
					navigator.playMp3List(context, false, true, mp3List,
							imgList, postList, fidList, nameList, titleList);
				}
				break;
			}
		}
	};

	public AssistantDetailAdapter(Context context,
			List<NewMomAssistant> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		navigator = new BabyPlanUtils();
	}

	/**
	 * Only reached from tappable titles, so action is non-null; the content keyword decides the
	 * branch and fid decides the target for numeric content.
	 */
	private void handleAction(String action, String fid, String title,
			String link, String picUrl) {
		if (action.equals("ACTION_NOTE")) {
			context.startActivity(new Intent(context,
					NewDiaryIndexActivity.class));
			 ((Activity) context).finish();
		} else if (action.equals("ACTION_TEST")) {
			// Relies on MainActivity's static tabHost already being set up before the tab is
			// switched.
			MainActivity.tabHost.setCurrentTabByTag("testGame");
			 ((Activity) context).finish();
		} else if (action.equals("ACTION_LINK")) {
			context.startActivity(new Intent(context, OfficialActivity.class)
					.putExtra("url", link).putExtra("title", "")
					.putExtra("picurl", ""));
		} else if (!action.equals("ACTION_VIDEO")) {
			// Only numeric content is used as an id, for example content "123" with fid "46"
			// fetches story 123, while an empty fid or "0" does nothing.
			if (new BaseCommon().isNumeric(action)) {
				if (fid != null && !fid.equals("") && !fid.equals("0")) {
					if (fid.equals("44")) {
						navigator.openNewsContent(context, action, picUrl,
								"");
					} else if (fid.equals("46")) {
						// The story fetch runs off the UI thread and comes back as message what 1.
						new Thread(new Runnable() {
							@Override
							public void run() {
								AssistantStory story = new AssistantStory()
										.threadGetStory(context, action);
								handler.sendMessage(handler.obtainMessage(1,
										story));
							}
						}).start();
					} else if (fid.equals("47")) {
						navigator.openGameSearch(context, action, "", picUrl);
					} else {
						// Any other fid opens forum search with the content as the id.
						navigator.openBbsSearch(context, action, 0);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AssistantDetailViewHolder holder;
		if (convertView == null) {
			holder = new AssistantDetailViewHolder();
			convertView = inflater.inflate(R.layout.assistant_detail_item, null);
			holder.stageRow = (RelativeLayout) convertView
					.findViewById(R.id.rl_stage);
			holder.stageView = (TextView) convertView
					.findViewById(R.id.tv_stage);
			holder.descriptionView = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.stageTitleView = (TextView) convertView
					.findViewById(R.id.tv_stage_title);
			convertView.setTag(holder);
		} else {
			holder = (AssistantDetailViewHolder) convertView.getTag();
		}

		String stage = items.get(position).getTopTitle().toString();
		String descriptionStr = items.get(position).getTopContent().toString();
		// An empty stage hides the whole header row, so the description is shown only together
		// with a stage.
		if (stage == null || stage.equals("")) {
			holder.stageRow.setVisibility(View.GONE);
		} else {
			holder.stageRow.setVisibility(View.VISIBLE);
			holder.stageView.setText(stage);
			holder.descriptionView.setText(descriptionStr);
		}

		String titleStr = items.get(position).getTitle();
		holder.stageTitleView.setText(titleStr);
		final String action = items.get(position).getContent();
		String fid = items.get(position).getFid();
		// Mirrors the keywords and the fid test in handleAction, and decides both the arrow and
		// whether a real listener is set.
		boolean clickable = action != null
				&& (action.equals("ACTION_NOTE")
						|| action.equals("ACTION_TEST")
						|| action.equals("ACTION_LINK")
						|| action.equals("ACTION_VIDEO")
						|| (fid != null && !fid.equals("") && !fid.equals("0")));

		if (clickable) {
			Resources resources = context.getResources();
			Drawable drawable = resources.getDrawable(R.drawable.arrow);
			// setCompoundDrawables draws using the drawable's bounds, so they must be set or the
			// arrow would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.stageTitleView.setCompoundDrawables(null, null, drawable,
					null);
			holder.stageTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the item again at click time by position rather than using the values
					// captured during binding.
					handleAction(items.get(position).getContent(), items
							.get(position).getFid(), items.get(position)
							.getTitle(), items.get(position).getLink(), items
							.get(position).getPic_url());

				}
			});
		} else {
			// An empty listener replaces one left on a recycled view, so a non-tappable row cannot
			// fire a previous row's action; the arrow is cleared for the same reason.
			holder.stageTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.stageTitleView.setCompoundDrawables(null, null, null, null);
		}

		return convertView;
	}

	class AssistantDetailViewHolder {
		RelativeLayout stageRow;
		TextView stageView;
		TextView descriptionView;
		TextView stageTitleView;
	}

}
