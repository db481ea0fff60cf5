/*
 * Opens the official web page screen with a url, a title and an empty picurl extra. It then checks
 * the title bar, the hidden right-hand button and the page the WebView loaded, and that the back
 * button finishes the screen.
 */
package com.renlavex.gst.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlavex.gst.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfficialActivityTest {

	@Test
	public void showsTheNamedPageUnderItsTitleAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialActivity.class)
				.putExtra("url", "http://api.app.example/faq.php?controller=faq&action=faq")
				.putExtra("title", "常见问题").putExtra("picurl", "");
		OfficialActivity activity = Robolectric.buildActivity(OfficialActivity.class, intent).setup().get();

		assertEquals("常见问题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// The test expects the right-hand button to be GONE for this set of extras, which includes
		// an empty picurl.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_right).getVisibility());
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// Robolectric's WebView shadow records the last URL given to loadUrl, so this checks that
		// the url extra reached the page unchanged.
		assertEquals("http://api.app.example/faq.php?controller=faq&action=faq",
				shadowOf(webView).getLastLoadedUrl());

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
