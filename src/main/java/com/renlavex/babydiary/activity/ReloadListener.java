/*
 * A retry calls activity.getDiary() and does nothing else here.
 */
package com.renlavex.babydiary.activity;

import com.renlavex.common.views.LoadingView;

/** The failed-load view's retry: loads the height and weight list again. */
class ReloadListener implements LoadingView.ReLoadListener {

	private final NewstHWActivity activity;

	ReloadListener(NewstHWActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReload() {
		activity.getDiary();
	}
}
