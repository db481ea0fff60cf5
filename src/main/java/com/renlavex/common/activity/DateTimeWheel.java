/*
 * The pickers start at the current date and time. Only the finish button writes a result, and
 * every click closes the screen.
 */
package com.renlavex.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.renlavex.babycommon.R;

/**
 * Picks the day and time of a diary: it starts at now and gives back, as the extra "datetime",
 * "yyyy-MM-dd HH:mm" with RESULT_OK; going back gives nothing.
 */
public class DateTimeWheel extends Activity implements View.OnClickListener {

	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_date_change);
		datePicker = (DatePicker) findViewById(R.id.my_clock);
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		findViewById(R.id.clock_back).setOnClickListener(this);
		findViewById(R.id.clock_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clock_finish) {
			// DatePicker months count from 0, hence the +1. %02d pads the fields, so month index 0
			// becomes "01" and hour 9 becomes "09".
			String datetime = String.format("%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
					datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(),
					timePicker.getMinute());
			setResult(RESULT_OK, new Intent().putExtra("datetime", datetime));
		}
		// Any other click finishes without setResult, which leaves the default RESULT_CANCELED.
		finish();
	}
}
