/*
 * Plays the video whose address arrives in the intent extra "uri" in a VideoView with standard
 * controls, showing a cancellable buffering dialog until playback is prepared. Cancelling the
 * dialog or reaching the end of the video closes the activity, and each resume logs a testVideo
 * play event.
 */
package com.renlavex.babyplan.activity.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renlavex.babyplan.R;
import com.renlavex.gst.common.activity.UmengActivity;
import com.umeng.analytics.MobclickAgent;

public class TestVideoActivity extends UmengActivity implements View.OnClickListener{
	
	private Context context;
	private VideoView videoView;
	private ProgressDialog progressDialog;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_test_video);
		// The dialog is shown before playback starts, so buffering gives visible feedback.
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage("正在缓冲视频，请稍后...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		progressDialog.show();
		videoView=(VideoView)this.findViewById(R.id.vv_test_video_vv);
		videoView.setMediaController(new MediaController(this));
		// getExtras is read without a check, so callers must supply the "uri" extra.
		videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("uri")));
		videoView.start();
        videoView.requestFocus();
        // Once the video is prepared, the window switches to fullscreen and the buffering dialog
        // is removed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer arg0) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				progressDialog.dismiss();
			}
		});
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The event is logged on every resume, so returning to this screen counts again.
		MobclickAgent.onEvent(context, "testVideo", "play");
	}
}
