/*
 * Plays an audio track from a URI through a MediaPlayer and exposes it to a MediaController
 * through the MediaPlayerControl methods. setAudioURI releases any old player, builds a new one
 * and prepares it asynchronously. Until the prepared callback sets the prepared flag, start() and
 * seekTo() only record their requests, and the callback applies them. Detaching from the window
 * releases the player, and attaching again reopens the same URI. Touch, trackball and most keys
 * show or hide the controller, and the headset hook key toggles playback.
 */
package com.renlavex.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * An image view that plays an audio track through a MediaPlayer and can be
 * driven by an attached MediaController.
 */
public class AudioImageView extends ImageView implements MediaController.MediaPlayerControl {
	private Context context;
	private Uri audioUri;

	private long fileOffset;
	private long fileLength;
	private FileDescriptor fileDescriptor;

	private MediaPlayer mediaPlayer = null;
	private int currentBufferPercentage;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private boolean startOnPrepare;
	/**
	 * A value of -1 means no seek is pending. Only positive values are applied, and only when
	 * playback starts on prepare.
	 */
	private int pendingSeekPosition = -1;
	private boolean prepared;
	private MediaController mediaController;

	/**
	 * Marks the player ready, tells the client listener, enables the controller, then starts
	 * playback if start() was called before preparation finished.
	 */
	OnPreparedListener preparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			prepared = true;
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mediaPlayer);
			}
			if (mediaController != null) {
				mediaController.setEnabled(true);
			}
			if (startOnPrepare) {
				mediaPlayer.start();
				if (pendingSeekPosition > 0) {
					mediaPlayer.seekTo(pendingSeekPosition);
					pendingSeekPosition = -1;
				}
			}
		}
	};

	private OnCompletionListener completionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mediaController != null) {
				mediaController.hide();
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mediaPlayer);
			}
		}
	};

	/**
	 * Returning true tells the player the error is handled, so it does not go on to report
	 * completion.
	 */
	private OnErrorListener errorListener = new OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.d("MyAudioView", "Error: " + framework_err + "," + impl_err);
			if (mediaController != null) {
				mediaController.hide();
			}

			// Show an error dialog unless a supplied handler dealt with the
			// error, and only when there is a window to attach it to.
			if ((onErrorListener == null || !onErrorListener.onError(mediaPlayer, framework_err, impl_err))
					&& getWindowToken() != null) {
				new AlertDialog.Builder(context).setTitle("Error").setMessage("This track could not be played")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							// Pressing OK reports the failure to the client as a completion.
							public void onClick(DialogInterface dialog, int whichButton) {
								if (onCompletionListener != null) {
									onCompletionListener.onCompletion(mediaPlayer);
								}
							}
						}).setCancelable(false).show();
			}
			return true;
		}
	};

	private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			currentBufferPercentage = percent;
		}
	};

	public AudioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public AudioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Sets the path of the audio to play.
	 * 
	 * @param path
	 *            the path of the audio.
	 */
	public void setVideoPath(String path) {
		setAudioURI(Uri.parse(path));
	}

	/**
	 * Sets the URI of the audio to play.
	 * 
	 * @param uri
	 *            the URI of the audio.
	 */
	public void setAudioURI(Uri uri) {
		// Clears any deferred start or seek so they do not carry over from the previous track.
		audioUri = uri;
		startOnPrepare = false;
		pendingSeekPosition = -1;
		openAudio();
		requestLayout();
		invalidate();
	}

	private void openAudio() {
		if (audioUri == null) {
			return;
		}

		// ask the music service to pause its playback
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		// Releases the old player before a new one is created, so only one player is held at a
		// time.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			// Stays false until preparedListener runs, and every control method checks it.
			prepared = false;
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			// Reset because a new player has buffered nothing yet.
			currentBufferPercentage = 0;
			if (audioUri == null) {
				mediaPlayer.setDataSource(fileDescriptor, fileOffset, fileLength);
			} else {
				mediaPlayer.setDataSource(context, audioUri);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; preparedListener fires later on success and errorListener on
			// failure.
			mediaPlayer.prepareAsync();
			attachMediaController();
		} catch (IOException ex) {
			Log.w("MyAudioView", "Unable to open content: " + audioUri, ex);
			return;
		} catch (IllegalArgumentException ex) {
			Log.w("MyAudioView", "Unable to open content: " + audioUri, ex);
			return;
		}
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			// Anchors the controller to the parent view when there is one, otherwise to this view.
			View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
			mediaController.setAnchorView(anchorView);
			// The controller stays disabled until the player is prepared.
			mediaController.setEnabled(prepared);
		}
	}

	/**
	 * Register a callback to be invoked when the media file is loaded and ready
	 * to go.
	 * 
	 * @param l
	 *            The callback that will be run
	 */
	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	/**
	 * Register a callback to be invoked when the end of a media file has been
	 * reached during playback.
	 * 
	 * @param l
	 *            The callback that will be run
	 */
	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletionListener = l;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reopens the track when an earlier detach released the player.
		if (mediaPlayer == null && audioUri != null) {
			openAudio();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the player so it is not held while the view is off screen, and clears the ready
		// flag.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Callers must check that mediaController is not null.
	 */
	private void toggleMediaController() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	/**
	 * Toggles playback on the headset hook key and the media controller on
	 * other keys, except back, volume, menu and call keys.
	 * 
	 * @param keyCode
	 *            key code that represents the event
	 * @param event
	 *            the KeyEvent object that defines the button action
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
		// Back, volume, menu and call keys skip this block and always go to the superclass.
		if (prepared && isKeyCodeSupported && mediaPlayer != null && mediaController != null) {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				// The headset hook is consumed, while other supported keys toggle the controller
				// and still pass to the superclass.
				return true;
			} else {
				toggleMediaController();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (prepared && mediaPlayer != null && mediaController != null) {
			toggleMediaController();
		}
		// Returning false leaves the event unconsumed, so later events of the same gesture are not
		// delivered to this view.
		return false;
	}

	public boolean onTrackballEvent(MotionEvent ev) {
		if (prepared && mediaPlayer != null && mediaController != null) {
			toggleMediaController();
		}
		return false;
	}

	// MediaController related methods

	public void start() {
		// Before preparation, start is deferred through startOnPrepare and performed by
		// preparedListener.
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			startOnPrepare = false;
		} else {
			startOnPrepare = true;
		}
	}

	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// Cancels a deferred start even when nothing was playing.
		startOnPrepare = false;
	}

	public int getDuration() {
		// -1 signals that the duration is unknown because the player is not ready.
		int duration = -1;
		if (mediaPlayer != null && prepared) {
			duration = mediaPlayer.getDuration();
		}
		return duration;
	}

	public int getCurrentPosition() {
		int position = 0;
		if (mediaPlayer != null && prepared) {
			position = mediaPlayer.getCurrentPosition();
		}
		return position;
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			// Before preparation, the position is stored for preparedListener to apply after
			// starting.
			pendingSeekPosition = msec;
		}
	}

	public boolean isPlaying() {
		boolean playing = false;
		if (mediaPlayer != null && prepared) {
			playing = mediaPlayer.isPlaying();
		}
		return playing;
	}

	/**
	 * Reports the last value from bufferingUpdateListener, or 0 when there is no player.
	 */
	public int getBufferPercentage() {
		int percent = 0;
		if (mediaPlayer != null) {
			percent = currentBufferPercentage;
		}
		return percent;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return 0;
	}

}
