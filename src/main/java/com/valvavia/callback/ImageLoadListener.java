/*
 * One callback per loadImage call, carrying the Response that ImageLoader filled.
 */
package com.valvavia.callback;

import com.cyvelix.model.Response;

/** Told on the main thread when ImageLoader is done: error status 0 and the bitmap, or 1. */
public interface ImageLoadListener {
	void onImageLoaded(Response response);
}
