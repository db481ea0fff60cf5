/*
 * Supplies the rows for a list of Theme posts, each showing the subject, a relative post time, an
 * attachment icon, and either the reply count or a "new" marker, with views reused through a
 * ThemeViewHolder kept in the tag.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Theme;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
	private List<Theme> themes;
	private Context context;
	private LayoutInflater inflater;
	private CommonUtils dateFormatter = new CommonUtils();

	public ThemeAdapter(Context context, List<Theme> themes) {
		this.context = context;
		this.themes = themes;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The themes list is read directly, so it must be non-null.
		return themes.size();
	}

	@Override
	public Object getItem(int possition) {
		return themes.get(possition);
	}

	@Override
	public long getItemId(int possition) {
		return possition;
	}

	@Override
	public View getView(final int possition, View view, ViewGroup arg2) {
		final ThemeViewHolder holder;
		if (view == null) {
			holder = new ThemeViewHolder();
			view = inflater.inflate(R.layout.item_theme, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.nicknameAndTimeView = (TextView) view
					.findViewById(R.id.tv_nickname_and_time);
			holder.commentsCountView = (TextView) view
					.findViewById(R.id.tv_comments_count);
			holder.picView = (ImageView) view.findViewById(R.id.iv_pic);
			view.setTag(holder);
		} else {
			holder = (ThemeViewHolder) view.getTag();
		}

		Theme theme = themes.get(possition);
		holder.titleView.setText(theme.getSubject());
		// The post date is first converted by CommonUtils and then rendered as relative time by
		// BaseCommon.timeDetail.
		String timeDetail = dateFormatter.formatTimestamp(theme.getPostdate());
		holder.nicknameAndTimeView.setText(BaseCommon.timeDetail(timeDetail));
		// Only "0" hides the attachment icon and any other value shows it; a null isattachurl
		// throws NullPointerException.
		if (theme.getIsattachurl().equals("0")) {
			holder.picView.setVisibility(View.GONE);
		} else {
			holder.picView.setVisibility(View.VISIBLE);
		}
		String cnt = theme.getCnt();
		// An empty or "0" cnt shows the reply count; any other value, such as "3", replaces the
		// count with "new".
		if (StringUtil.isEmpty(cnt) || cnt.equals("0")) {
			holder.commentsCountView.setText(theme.getReplies());
		} else {
			holder.commentsCountView.setText("new");
		}
		return view;
	}

	class ThemeViewHolder {
		TextView titleView;
		TextView nicknameAndTimeView;
		private ImageView picView;
		TextView commentsCountView;
	}
}
