/*
 * Runs the worker threads' requests on the main looper, where views may be touched, and dispatches
 * them on the message code.
 */
package com.renlavex.fm.media.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The player screen's messages from its worker threads, handled on the main thread: 1 shows the
 * progress (arg1 of arg2 ms), 2 says that the story's file is not on the card, 3 sends the
 * service the command arg1 (PlayStartRunnable).
 */
public class MainHandler extends Handler {

	private final PlayOnLineMP3Activity activity;

	public MainHandler(PlayOnLineMP3Activity activity) {
		// Binding to the main looper lets worker threads create or use this handler, while its
		// work still runs where views can change.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Setting the maximum first keeps the new position from being clamped to an older,
			// shorter maximum.
			PlayOnLineMP3Activity.progressSeekBar.setMax(msg.arg2);
			PlayOnLineMP3Activity.progressSeekBar.setProgress(msg.arg1);
			PlayOnLineMP3Activity.currentTimeText.setText(activity.formatTime(msg.arg1));
			break;
		case 2:
			// Unknown codes are ignored.
			Toast.makeText(activity, "故事文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			activity.saveAndStartService(msg.arg1);
			break;
		default:
			break;
		}
	}
}
