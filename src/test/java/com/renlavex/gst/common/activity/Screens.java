/*
 * Runs the Robolectric main looper over and over so that work posted to it from background threads
 * gets executed, checking a condition every 20 ms until it holds or LIMIT_MILLIS passes.
 */
package com.renlavex.gst.common.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run what the screens' worker threads post, until a condition holds. */
public final class Screens {

	private static final long LIMIT_MILLIS = 20000;

	private Screens() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fails when the condition does not hold within 20 seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT_MILLIS;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				// A second idle lets anything posted during the last round also run before the
				// caller asserts.
				idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still waiting after " + LIMIT_MILLIS / 1000 + " s");
			}
			Thread.sleep(20);
		}
	}
}
