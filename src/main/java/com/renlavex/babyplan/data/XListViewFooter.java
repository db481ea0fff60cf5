/*
 * Load-more footer of a list: inflates the footer layout and offers a state switch plus margin and
 * height controls on its inner content view. Callers change the bottom margin to reflect a pull
 * distance, and hide or show the content without removing the footer.
 */
package com.renlavex.babyplan.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.babyplan.R;

public class XListViewFooter extends LinearLayout {
	private Context context;
	private View content;
	private View progressBar;
	private TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		initViews(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(
				this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		content = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

	// state 1: ready to load more, state 2: loading
	public void setState(int state) {
		// Both views are reset first so every state starts from the same hidden baseline; any
		// state other than 1 or 2 makes the hint GONE.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored and leave the margin unchanged.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		return lp.bottomMargin;
	}

	public void hideContent() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// A zero height collapses the content but keeps the footer view itself in place.
		lp.height = 0;
		content.setLayoutParams(lp);
	}

	public void showContent() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// WRAP_CONTENT restores the content's natural height.
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
	}

}
