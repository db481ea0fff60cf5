/*
 * Shows a bundled HTML map in a WebView with JavaScript enabled and a MapJsBridge exposed as
 * "androidBridge". It runs in one of two modes. When the intent carries a kindergarden, that
 * single entry is shown with the spinner and refresh button hidden. Otherwise a location and city
 * are required, and kindergartens of that city are queried asynchronously through
 * KindergardenQueryHandler. Scripts for the page wait in a queue that the page side drains through
 * nextScript. onDestroy cancels the query and interrupts loaderThread if it was set.
 */
package com.renlavex.babyplan.activity.school;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.data.KindergardenProvider;
import com.renlavex.babyplan.models.City;
import com.renlavex.babyplan.models.Kindergarden;
import com.renlavex.gst.common.activity.UmengActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SchoolMapActivity extends UmengActivity
		implements
			View.OnClickListener {

	private WebView mapView;
	private ImageView refreshButton;

	private TextView nameText;

	private Location location;
	private City city;
	private Kindergarden kindergarden;

	private String locationKey = "location";
	private String cityKey = "city";
	private String kindergardenKey = "kindergarden";

	private int queryToken = 1;
	private KindergardenQueryHandler queryHandler;
	protected Thread loaderThread;
	/**
	 * This queue has no capacity bound, so put never waits for space. The UI thread adds scripts,
	 * and the bridge takes them, possibly from another thread, which is why a thread-safe queue is
	 * used.
	 */
	private BlockingQueue<String> pendingScripts = new LinkedBlockingQueue<String>();

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.setWebViewClient(new WebViewClient());
		mapView.setWebChromeClient(new WebChromeClient());
		// In kindergarden mode the bridge gets a null location. In location mode it gets a null
		// kindergarden.
		mapView.addJavascriptInterface(new MapJsBridge(this, location,
				kindergarden), "androidBridge");
		// The bridge is registered before the page loads, so scripts on the page can call it from
		// the start.
		mapView.loadUrl("file:///android_asset/map/map.html");
	}

	/** The next script queued for the map page (MapJsBridge.nextScript), or null. */
	final String nextScript() {
		return pendingScripts.poll();
	}

	final void enqueueScript(String script) {
		try {

			pendingScripts.put(script);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		if (view == refreshButton) {
			// The refresh is not run directly. It is queued and runs only when the page fetches it
			// through nextScript.
			enqueueScript("refresh();");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_map);

		mapView = (WebView) findViewById(R.id.mapView);
		refreshButton = (ImageView) findViewById(R.id.refresh_button);
		nameText = (TextView) findViewById(R.id.name_text);
		refreshButton.setOnClickListener(this);

		kindergarden = (Kindergarden) getIntent().getSerializableExtra(
				kindergardenKey);
		// A kindergarden extra selects single-entry mode. Its absence selects the city query mode.
		if (kindergarden == null) {
			location = (Location) getIntent().getParcelableExtra(
					locationKey);
			city = (City) getIntent().getSerializableExtra(cityKey);

			// The screen closes when either the location or the city extra is missing. For
			// example, SchoolListActivity passes a null city if none was picked.
			if (location == null || city == null) {
				finish();
				return;
			}
			queryHandler = new KindergardenQueryHandler(this,
					getContentResolver());
			// queryToken (1) marks this query so onDestroy can cancel it with the same token.
			queryHandler.startQuery(queryToken, null, KindergardenProvider.CONTENT_URI,
					new String[]{"id", "name"}, "city_id=?",
					new String[]{String.valueOf(city.getId())}, null);

		} else {
			findViewById(R.id.spinner).setVisibility(View.GONE);
			nameText.setText(kindergarden.getName());
			refreshButton.setVisibility(View.GONE);
		}
		initWebView();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The handler exists only in city query mode, so it is null-checked before cancelling.
		if (queryHandler != null) {
			queryHandler.cancelOperation(queryToken);
		}
		if (loaderThread != null) {
			loaderThread.interrupt();
		}
	}
}
