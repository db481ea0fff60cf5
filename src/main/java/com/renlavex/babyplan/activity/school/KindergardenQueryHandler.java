/*
 * An AsyncQueryHandler whose onQueryComplete hides the spinner and starts a thread. That thread
 * turns each cursor row into a script line and queues it on the map screen.
 */
package com.renlavex.babyplan.activity.school;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import com.renlavex.babyplan.R;

import org.json.JSONObject;

/**
 * The kindergartens of the map's city (id and name), queried off the main thread: the loading
 * spinner goes, and a loader thread queues one addKindergarden(id, name) call of the map page
 * per kindergarten, then refresh().
 */
public class KindergardenQueryHandler extends AsyncQueryHandler {

	private final SchoolMapActivity activity;

	public KindergardenQueryHandler(SchoolMapActivity activity, ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
		activity.findViewById(R.id.spinner).setVisibility(View.GONE);
		if (cursor == null) {
			return;
		}
		// The thread is stored on the activity so that it can be interrupted, and the loop checks
		// the interrupt flag before each row.
		activity.loaderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
						// JSONObject.quote makes the name a quoted, escaped string literal, so
						// quotes in a name cannot break the script. The id goes in bare; row 7
						// named Sun gives addKindergarden(7, "Sun");.
						activity.enqueueScript("addKindergarden(" + cursor.getLong(cursor.getColumnIndex("id")) + ", "
								+ JSONObject.quote(cursor.getString(cursor.getColumnIndex("name"))) + ");");
					}
					// This line is queued even after an interrupt, so the page still refreshes
					// with the rows already sent.
					activity.enqueueScript("refresh();");
				} finally {
					// The thread closes the cursor whether the loop finishes, stops on an
					// interrupt or throws.
					cursor.close();
				}
			}
		});
		activity.loaderThread.start();
	}
}
