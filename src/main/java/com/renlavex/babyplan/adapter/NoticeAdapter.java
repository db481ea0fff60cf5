/*
 * Supplies the rows for a list of Notice items, each showing its content, a relative creation
 * time, and a read or unread icon and background. Edit mode adds checkboxes whose state lives in
 * the public selectedPositions set of row positions; getPosition returns it as a list. createdTime
 * and content are adapter fields overwritten on every getView call, so consecutive binds share
 * them.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Notice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater inflater;
	private CommonUtils dateFormatter;
	private final List<Notice> notices;
	/**
	 * Scratch values for the row being bound; if the getters in getView throw, these still hold
	 * the previous row's values when displayed.
	 */
	private String createdTime;
	private String content;
	/**
	 * Public, so callers may read or change the selection directly as well as through getPosition.
	 */
	public HashSet<Integer> selectedPositions = new HashSet<Integer>();
	private boolean editMode = false;

	public NoticeAdapter(Context context, List<Notice> notices, boolean editMode) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.notices = notices;
		this.editMode = editMode;
		dateFormatter = new CommonUtils();
	}

	@Override
	public int getCount() {
		// A null notices list reports zero rows instead of failing the list.
		try {
			return notices.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int possition) {
		return notices.get(possition);
	}

	@Override
	public long getItemId(int possition) {
		return possition;
	}

	/**
	 * Copies the selection into a new list in HashSet iteration order, not sorted by position.
	 */
	public List<Integer> getPosition() {
		List<Integer> positions = new ArrayList<Integer>();
		for (Integer possition : selectedPositions) {
			positions.add(possition);
		}
		return positions;
	}

	@Override
	public View getView(final int possition, View view, ViewGroup arg2) {
		final NoticeViewHolder holder;
		if (view == null) {
			// Inflated with a null parent and attachToRoot false, so the view is returned detached
			// for the list to attach.
			view = inflater.inflate(R.layout.item_notice, null, false);
			holder = new NoticeViewHolder();
			holder.layoutView = (RelativeLayout) view
					.findViewById(R.id.rl_layout);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
			holder.createdAtView = (TextView) view
					.findViewById(R.id.tv_created_at);
			holder.commentView = (TextView) view.findViewById(R.id.tv_comment);
			holder.msgIconView = (ImageView) view.findViewById(R.id.iv_msg);
			view.setTag(holder);
		} else {
			holder = (NoticeViewHolder) view.getTag();
		}

		Notice notice = notices.get(possition);
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The checkbox background is rebuilt from the set on every bind, so a recycled row
			// reflects its new position's selection.
			if (selectedPositions.contains(possition)) {
				holder.checkBox.setBackgroundResource(R.drawable.ic_check_box);
			} else {
				holder.checkBox
						.setBackgroundResource(R.drawable.ic_unchecked_box);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// possition is boxed, so HashSet.remove deletes that element.
					if (selectedPositions.contains(possition)) {
						selectedPositions.remove(possition);
						holder.checkBox
								.setBackgroundResource(R.drawable.ic_unchecked_box);
					} else {
						selectedPositions.add(possition);
						holder.checkBox
								.setBackgroundResource(R.drawable.ic_check_box);
					}

				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		try {
			createdTime = notice.getCreatedtime();
			content = notice.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.commentView.setText(content);

		String timeDetail = dateFormatter.formatTimestamp(createdTime);
		holder.createdAtView.setText(com.renlavex.gst.common.util.BaseCommon.timeDetail(timeDetail));

		// Status "1" gives the unread icon and a transparent background, while any other number
		// gives the read icon, black text and a white background. A null or empty status leaves
		// the recycled row's look unchanged, and non-numeric text throws NumberFormatException.
		String status = notice.getStatus();
		if (status != null && !status.equals("")) {
			if (Integer.valueOf(status).intValue() == 1) {
				// 未查看
				holder.msgIconView.setImageResource(R.drawable.msg_unread);
				holder.layoutView.setBackgroundColor(Color
						.parseColor("#00000000"));
			} else {
				holder.msgIconView.setImageResource(R.drawable.msg_haveread);
				holder.commentView.setTextColor(Color.BLACK);
				holder.layoutView.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
			}

		}

		return view;
	}

	class NoticeViewHolder {
		TextView commentView;
		TextView createdAtView;
		ImageView msgIconView;
		RelativeLayout layoutView;
		CheckBox checkBox;
	}
}
