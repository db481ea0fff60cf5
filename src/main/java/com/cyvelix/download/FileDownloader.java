/*
 * Copies the URL's stream into CacheDirectory.CACHE_DIR under the given name, replacing any file
 * of that name. A failure deletes the partial file, so CacheFiles.isCached does not report it. The
 * listener is always called exactly once, on the main thread, through a Handler on the main
 * looper.
 */
package com.cyvelix.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvelix.listener.DownloadListener;
import com.cyvelix.model.CacheDirectory;
import com.cyvelix.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads an attachment into the cache folder on a thread of its own. */
public class FileDownloader {

	public static void download(Context context, final String url, final String fileName,
			final DownloadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Response response = new Response();
				File dir = new File(CacheDirectory.CACHE_DIR);
				// Creates the cache folder if it does not exist yet.
				dir.mkdirs();
				File file = new File(dir, fileName);
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
					}
				} catch (Exception e) {
					// Removes the partial file so that a failed download does not look like a
					// cached one.
					file.delete();
					response.setErrorStatus(1);
					// String.valueOf keeps the message non-null even when the exception has none.
					response.setMessage(String.valueOf(e.getMessage()));
				}
				// The result goes back to the main thread, so the listener may touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloaded(response);
					}
				});
			}
		}.start();
	}
}
