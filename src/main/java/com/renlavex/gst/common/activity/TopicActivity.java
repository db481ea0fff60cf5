/*
 * Each subclass sets its layout and then calls setTopView, which binds the four title-bar views by
 * id. The fields stay null until that call. userState lets a screen check the stored token before
 * a request.
 */
package com.renlavex.gst.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.gst.common.data.AccessToken;

/**
 * Base of the screens with the title bar of layout title_styles: a back button that closes the
 * screen, a title, a right button that stays hidden until the screen shows it, and a badge.
 */
public class TopicActivity extends UmengActivity {

	protected TextView tvTitle;
	protected Button btnBack;
	protected Button btnRight;
	protected TextView tvBadge;

	/** Binds the title bar of the layout set; call it after setContentView. */
	protected void setTopView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRight = (Button) findViewById(R.id.btn_right);
		tvBadge = (TextView) findViewById(R.id.tv_badge);
		// The back button calls finish directly, not onBackPressed, so an override of back such as
		// OfficialActivity's page history is not used by it.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks the user's access token before a request that sends it, and renews it in the
	 * background when it has expired.
	 */
	protected void userState() {
		// The result is ignored and any renewal runs on its own thread, so the request that
		// follows may still send the old token.
		new AccessToken().spGetAccessToken(this);
	}
}
