package com.renlavex.babyplan.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlavex.babyplan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The user's own screens of activity.me. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		StubServer.start();
		StubServer.reset();
		Accounts.logInMom(context);
	}

	@Test
	public void thePointsExchangeOpensItsPageInTheColoursAsked() {
		String url = "http://oauth.service.example/duiba/login?access_token=abc";
		Intent intent = new Intent(context, DuihuanActivity.class).putExtra("navColor", "#3F7FBF")
				.putExtra("titleColor", "").putExtra("url", url);
		DuihuanActivity activity = Robolectric.buildActivity(DuihuanActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		assertEquals("积分兑换", title.getText().toString());
		assertEquals(Color.parseColor("#3F7FBF"), ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
		assertEquals(url, shadowOf((WebView) activity.findViewById(com.renlavex.gst.common.R.id.webview)).getLastLoadedUrl());
	}
}
