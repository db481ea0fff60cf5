/*
 * Extracts a zip archive on a background thread, then updates the download buttons on the UI
 * thread. doInBackground writes entries under the output folder. It sets mFinished only if every
 * entry was handled without an exception. onPostExecute reads that flag: on success it marks the
 * game downloaded and relabels both buttons; otherwise it only resets the first button's text.
 */
package com.renlavex.gst.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.renlavex.common.util.GamePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded game's zip into the game's folder; when all of it is out the game counts
 * as downloaded and its buttons offer to open and to delete it.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
	private static final String TAG = "ZipExtractorTask";
	private final File mInput;
	private final File mOutput;
	private final Button mButton;
	private final String mGameId;
	private final String mGameTitle;
	private final Context mContext;
	/**
	 * When false, files that already exist are kept and their entries are skipped.
	 */
	private final boolean mReplaceAll;
	private final Button mBtnRight;
	/**
	 * Written on the background thread and read in onPostExecute. AsyncTask orders these two
	 * steps, so no extra locking is needed.
	 */
	private boolean mFinished;

	public ZipExtractorTask(String in, String out, Button bt, String gameid, String gameTitle,
			Context context, boolean replaceAll, Button btRight) {
		mInput = new File(in);
		mOutput = new File(out);
		mButton = bt;
		mGameId = gameid;
		mGameTitle = gameTitle;
		mContext = context;
		mReplaceAll = replaceAll;
		mBtnRight = btRight;
	}

	@Override
	protected Long doInBackground(Void... params) {
		long extracted = 0;
		try (ZipFile zip = new ZipFile(mInput)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(mOutput, entry.getName());
				String root = mOutput.getCanonicalPath();
				String dest = file.getCanonicalPath();
				// Canonical paths resolve ".." and links. An entry such as "../x" resolves outside
				// the folder, fails this prefix test and aborts the rest of the unpack. Adding the
				// separator stops a sibling folder like "game2" from matching the root "game".
				if (!dest.equals(root) && !dest.startsWith(root + File.separator)) {
					throw new IOException("zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				if (file.exists() && !mReplaceAll) {
					continue;
				}
				file.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						// Counts only bytes actually written. Skipped entries and folders add
						// nothing, so the total is not the archive size.
						extracted += n;
					}
				}
			}
			mFinished = true;
		} catch (Exception e) {
			Log.e(TAG, "unzip " + mInput + " failed", e);
		}
		// After a failure this is the partial count, and any files already written stay on disk.
		return extracted;
	}

	@Override
	protected void onPostExecute(Long result) {
		if (!mFinished) {
			if (mButton != null) {
				mButton.setText("下载");
			}
			return;
		}
		GamePrefs.setGameDownloaded(mContext, mGameId);
		if (mButton != null) {
			mButton.setText("打开");
		}
		if (mBtnRight != null) {
			mBtnRight.setText("删除");
		}
	}
}
