/*
 * Called once for each FileDownloader.download call, whether it succeeded or failed. On failure
 * the message holds the exception's text.
 */
package com.cyvelix.listener;

import com.cyvelix.model.Response;

/** Told on the main thread when FileDownloader is done: error status 0 when the file was saved. */
public interface DownloadListener {
	void onDownloaded(Response response);
}
