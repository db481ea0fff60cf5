/*
 * Installed as the default handler for all threads, it writes one file per crash, named by the
 * time. The earlier handler still runs afterwards, so the platform's usual crash ending is kept.
 */
package com.renlavex.babyplan.crash;

import android.content.Context;
import android.util.Log;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Catches what no code of the app caught: writes the stack trace to a file in
 * AppConfig.crashLogDir, then hands the error on to the handler that was there before (which
 * ends the app).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * A single eagerly built instance, so every init call sees the same previous field.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Guards against a second init. Without it, previous would become this handler itself and
		// uncaughtException would call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		File dir = new File(AppConfig.crashLogDir);
		// The mkdirs result is ignored; if the folder cannot be made, the writer throws and only
		// the log line below remains.
		dir.mkdirs();
		String time = new CommonUtils().getFileNameByDatetime();
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
			out.println(thread.getName());
			error.printStackTrace(out);
		} catch (Exception e) {
			// A failed write must not stop the hand-off below.
			Log.e("CrashHandler", "crash log not written", e);
		}
		// previous is null when no handler was set before init; then nothing follows the log file.
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
