/*
 * Renders a user's comments as rows with a shortened subject, a formatted post time and the
 * comment text as a spannable, and makes each row open the matching detail screen on click.
 * getView reuses or builds a holder, then bindView runs parseComment, setView and bindClick in
 * that order. parseComment and setView pass data through shared instance fields instead of
 * arguments, so one row's values live in the adapter only until the next row is bound.
 */
package com.renlavex.babyplan.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.UserComments;

import java.util.List;

/** 资讯 评论 */

public class CommentAdapter2 extends BaseAdapter {

	/**
	 * Scratch state written by parseComment and read straight after by setView for the same row.
	 */
	private String postTime;
	private String subject, content;
	private SpannableString spannedContent;
	CommonUtils timeFormatter = new CommonUtils();
	private final LayoutInflater inflater;
	private final List<UserComments> comments;
	private final Context context;

	public CommentAdapter2(Context context, List<UserComments> comments) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.context = context;
	}

	private CommentHolder initHolder(CommentHolder holder, View convertView) {
		holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.createdAt = (TextView) convertView.findViewById(R.id.tv_created_at);
		holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);		
		return holder;
	}
	
	/**
	 * The listener captures this row's record, so a click opens the detail for that record's tid,
	 * with the type derived from its fid by getType.
	 */
	private void bindClick(View convertView,final UserComments comments) {
		
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String fid = comments.getFid();
				String fidType = new BaseCommon().getType(fid);
				new BabyPlanUtils().openSearchDetail(context, comments.getTid(), fidType);
				
			}
			
		});
		
	}
	
	private void bindView(CommentHolder holder, View convertView, final int position) {
		
		UserComments userComments = comments.get(position);
		parseComment(userComments);
		setView(holder);
		bindClick(convertView, userComments);
	}
	

	
	private void parseComment(UserComments comment) {
		// Any exception is printed and swallowed, which leaves the fields holding the previous
		// row's values, and setView then shows those.
		try {
			
			postTime = timeFormatter.formatTimestamp(comment.getPostdate());
			subject = comment.getSubject();
			content = comment.getContent();
			
			spannedContent = TextUtil.toSpannable(context, content);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setView(CommentHolder holder) {

		// Subjects of 8 or more characters are cut to their first 8 plus an ellipsis, so a
		// 10-character subject shows 8 characters and an exactly 8-character one also gains the
		// ellipsis; a null subject throws here.
		holder.title.setText(subject.length() >= 8 ? subject.substring(0, 8)
				+ "..." : subject);
		holder.createdAt.setText(postTime);
		holder.comment.setText(spannedContent);
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null comments list is reported as zero rows instead of throwing.
		try {
			count = comments.size();
		} catch (NullPointerException e) {
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView != null) {
			holder = (CommentHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_info_comment, null, false);
			holder = this.initHolder(new CommentHolder(), convertView);
			convertView.setTag(holder);
		}
		bindView(holder, convertView, position);
		return convertView;
	}

	static class CommentHolder {
		public ImageView avatar;
		public TextView title, createdAt, comment;
	}
}
