/*
 * Binds forum threads to list rows showing the subject and a line made of the forum name and the
 * formatted post date. Tapping a row opens the thread search page for that thread's tid through
 * BabyPlanUtils.openBbsSearch.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.newapi.base.Theme;

import java.util.List;

public class ThemeAdapter2 extends BaseAdapter {

	private Context context;
	private List<Theme> themes;
	private LayoutInflater inflater;
	/**
	 * One formatter instance is reused for every row's post date.
	 */
	private CommonUtils dateFormatter;

	public ThemeAdapter2(Context context, List<Theme> themes) {
		this.context = context;
		this.themes = themes;
		inflater = LayoutInflater.from(context);
		dateFormatter = new CommonUtils();
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int i) {
		return themes.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class ThemeViewHolder {
		public TextView titleText;
		public TextView timeText;
		public RelativeLayout itemLayout;

	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {

		ThemeViewHolder holder;
		// New rows inflate the layout and keep their holder in the view tag; recycled rows reuse
		// it.
		if (view == null) {
			holder = new ThemeViewHolder();
			view = inflater.inflate(R.layout.user_info_item, null);
			holder.itemLayout = (RelativeLayout) view
					.findViewById(R.id.rl_user_info_item);
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			holder.timeText = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (ThemeViewHolder) view.getTag();
		}

		String titleStr = themes.get(position).getSubject();
		holder.titleText.setText(titleStr);
		String postdate = dateFormatter.formatTimestamp(themes.get(position)
				.getPostdate());
		String author = themes.get(position).getForumname();
		// The forum name and date are joined with a spaced bar, for example "name  |  date".
		holder.timeText.setText(author + "  |  " + postdate);

		// The listener is replaced on each bind, so a recycled row opens the thread for its
		// current position.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new BabyPlanUtils().openBbsSearch(context, themes.get(position)
						.getTid(), 0);
			}
		});

		return view;
	}
}
