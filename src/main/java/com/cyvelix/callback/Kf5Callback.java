/*
 * Both methods get text: the raw login answer on success, and on failure the server's message, the
 * raw answer, or Volley's error message.
 */
package com.cyvelix.callback;

/** Told how the help desk's start (Kf5Manager.init) went, with the server's message. */
public interface Kf5Callback {
	void onSuccess(String message);

	void onFailure(String message);
}
