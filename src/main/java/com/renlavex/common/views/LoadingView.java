/*
 * Shows one of two states, a loading layout or a failure layout, or hides itself. onFinishInflate
 * finds the child layouts and the retry button by id, so the show methods work only after
 * inflation. Pressing retry switches back to loading and then calls the registered ReLoadListener.
 */
package com.renlavex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renlavex.babycommon.R;

public class LoadingView extends RelativeLayout {

	private LinearLayout loadingStartLayout;
	private LinearLayout loadingFailLayout;

	private ImageButton retryButton;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requires onFinishInflate to have run first, since the child layout fields are null before
	 * that.
	 */
	public void showLoading() {
		setVisibility(View.VISIBLE);
		loadingStartLayout.setVisibility(View.VISIBLE);
		loadingFailLayout.setVisibility(View.GONE);
	}

	public void showLoadFailed() {
		setVisibility(View.VISIBLE);
		loadingStartLayout.setVisibility(View.GONE);
		loadingFailLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the whole view and leaves the child layouts as they were.
	 */
	public void hideLoading() {
		setVisibility(View.GONE);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingStartLayout = (LinearLayout) findViewById(R.id.loading_start);
		loadingFailLayout = (LinearLayout) findViewById(R.id.loading_fail);
		retryButton = (ImageButton) findViewById(R.id.bt_loading);

		// The loading state is shown before onReload runs, so a listener can switch straight to
		// failure again.
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				if (reLoadListener != null) {
					reLoadListener.onReload();
				}
			}
		});
	}

	private ReLoadListener reLoadListener;

	public void setReLoadListener(ReLoadListener listener) {
		this.reLoadListener = listener;
	}

	public interface ReLoadListener {
		public void onReload();
	}
}
