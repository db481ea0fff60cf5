/*
 * Shows the description_vip layout, and when its close image is tapped or Back is pressed it
 * returns to MainActivity, clearing the activities above it and passing needShowTestGame as false.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.activity.MainActivity;
import com.renlavex.gst.common.activity.UmengActivity;

public class DescriptionVipActivity extends UmengActivity {

	/**
	 * CLEAR_TOP brings back an existing MainActivity and closes the screens above it instead of
	 * stacking a new copy.
	 */
	private void goToMain() {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("needShowTestGame", false);
		startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description_vip);

		ImageView close = (ImageView) findViewById(R.id.iv_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToMain();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held Back key navigates.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goToMain();
		}
		// The event still reaches the superclass, so the default Back handling runs after
		// goToMain.
		return super.onKeyDown(keyCode, event);
	}
}
