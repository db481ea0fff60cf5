/*
 * Binds a list of UserComments to rows of the item_comment layout, one row per comment, showing a
 * title, a formatted post time and the comment body as spannable text. Each row's child views are
 * cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Tapping a
 * row opens one of two detail screens, chosen from the comment's tid.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.information.NewsDetailActivity;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.TextUtil;
import com.renlavex.newapi.base.UserComments;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;

import java.util.List;

public class CommentAdapter3 extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<UserComments> comments;
	private final Context context;
	/**
	 * When true the title view shows getTitle(); when false it shows getSubject().
	 */
	private boolean showTitle = false;
	CommonUtils formatter = new CommonUtils();

	public CommentAdapter3(Context context, List<UserComments> comments,boolean showTitle) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.context = context;
		this.showTitle = showTitle;
	}

	public int getCount() {
		// A null comments list is reported as zero rows because the NullPointerException from
		// size() is caught.
		try {
			return comments.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder holder;
		// The holder must be set as the tag when a row is first inflated, because the else branch
		// reads it back from every recycled convertView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_comment, null,false);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_created_at);
			holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserComments comment = this.comments.get(position);
		final String title = showTitle ?comment.getTitle():comment.getSubject();
		final String content = comment.getContent();
		final SpannableString commentString = TextUtil.toSpannable(context, content);
		holder.titleView.setText(title);
		// The post date goes through two steps: formatTimestamp produces a time string, and
		// BaseCommon.timeDetail turns that string into the displayed text.
		String time = formatter.formatTimestamp(comment.getPostdate());
		holder.dateView.setText(BaseCommon.timeDetail(time));
		holder.commentView.setText(commentString);
		// The listener is replaced on every bind, so a recycled row opens the comment bound to it
		// now and not an earlier one.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tid =  comment.getTid();
				// A tid above 1000000 goes to the search detail with a type derived from fid. For
				// example, "1000001" takes that path, while "999999" or an empty tid opens
				// NewsDetailActivity with type "news".
				if(!StringUtil.isEmpty(tid) && Integer.valueOf(tid)>1000000){
					String fid = comment.getFid();
					String type = new BaseCommon().getType(fid);
					new BabyPlanUtils().openSearchDetail(context, comment.getTid(), type);
				}else{
					context.startActivity(new Intent(context,NewsDetailActivity.class).putExtra("tid", tid).putExtra("type", "news"));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout layout;
		private TextView commentView;
		private TextView dateView;
		private TextView titleView;
	}
}
