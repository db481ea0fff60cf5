/*
 * Passes the command line to StartScreen through system properties: start.activity holds the class
 * and start.extras the key=value pairs joined with newlines. It then runs StartScreen with JUnit,
 * prints each failure's trace, and exits with 0 on success and 1 otherwise.
 */
package com.renlavex.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: plays the host's part for the app. Robolectric boots the app from its manifest,
 * then StartScreen opens the launcher screen, or the screen named on the command line:
 *
 *   Start [activity-class [key=value ...]]
 *
 * A value is a string, or typed as key=int:5, key=long:5, key=bool:true, key=texts:a,b (an array).
 */
public class Start {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("start.activity", args[0]);
			StringBuilder extras = new StringBuilder();
			for (int i = 1; i < args.length; i++) {
				// Each pair ends with a newline, which StartScreen splits on, so a value cannot
				// hold one.
				extras.append(args[i]).append('\n');
			}
			System.setProperty("start.extras", extras.toString());
		}
		Result result = new JUnitCore().run(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
