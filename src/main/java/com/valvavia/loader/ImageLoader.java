/*
 * Fetches and decodes a picture on a new thread for each call, and reports back through the
 * listener on the main thread.
 */
package com.valvavia.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cyvelix.model.Response;
import com.valvavia.callback.ImageLoadListener;

import java.io.InputStream;
import java.net.URL;

/** Loads one picture from its address on a thread of its own. */
public enum ImageLoader {
	INSTANCE;

	public void loadImage(Context context, final String url, final ImageLoadListener listener) {
		// Bound to the main looper, so the callback runs on the main thread whatever thread called
		// loadImage.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Response response = new Response();
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					response.setMessage(String.valueOf(e.getMessage()));
				}
				response.setBitmap(bitmap);
				// The status depends on the bitmap alone: a stream that decodes to null also gives
				// 1, with no message set.
				response.setErrorStatus(bitmap == null ? 1 : 0);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(response);
					}
				});
			}
		}.start();
	}
}
