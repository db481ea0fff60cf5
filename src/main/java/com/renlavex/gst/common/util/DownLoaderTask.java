/*
 * Downloads one game file from a URL into a directory on a background thread, shows percentage
 * progress in a dialog, and on success either hands a .zip to ZipExtractorTask for extraction into
 * the game's folder or copies a .so into the app's private libs directory. The constructor
 * resolves the target file and records its name in GamePrefs. doInBackground streams the response
 * through an output stream that counts bytes. onPostExecute checks that count and then reports the
 * download to the server on a separate thread. The static flags are shared by every instance, so a
 * .so download that finishes first decides whether a later zip download's dialog is visible.
 */
package com.renlavex.gst.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.GamePrefs;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.R;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class DownLoaderTask extends AsyncTask<Void, Integer, Long> {
	private final String TAG = "DownLoaderTask";
	private ProgressDialog mDialog;
	private URL mUrl;
	private String gameName;
	private String gameTitle;
	private File mFile;
	private String outpath;
	private ProgressReportingOutputStream mOutputStream;
	private long len;
	private int mProgress = 0;
	private double contentLength;
	private Context mContext;
	private Button bt;
	private String gameid;
	private Button mBtnRight;

	/**
	 * These flags are static and set by each constructor from its URL, so the most recently
	 * constructed task decides their values for all tasks; isSoFinish becomes true only after a
	 * .so download's onPostExecute passes its completion check.
	 */
	public static boolean isSo = true;
	public static boolean isZip = true;
	public static boolean isSoFinish = false;

	/** A download whose screen has no delete button to show when the game is ready. */
	public DownLoaderTask(String url, String out, String gameName, Button bt,
			String gameid, String gameTitle, Context context) {
		this(url, out, gameName, bt, gameid, gameTitle, context, null);
	}

	/**
	 * A null context leaves mDialog null, and every dialog call checks for that; mContext then
	 * stays null but is still passed to GamePrefs and the later callbacks.
	 */
	public DownLoaderTask(String url, String out, String gameName, Button bt,
			String gameid, String gameTitle, Context context, Button btRight) {
		if (context != null) {
			mDialog = new ProgressDialog(context);
			mContext = context;
		} else {
			mDialog = null;
		}

		this.bt = bt;
		mBtnRight = btRight;
		this.gameid = gameid;
		this.gameName = gameName;
		this.outpath = out;
		this.gameTitle = gameTitle;

		try {
			mUrl = new URL(url);
			String name = new File(mUrl.getFile()).getName();

			// Any URL containing .zip counts as a game archive; every other URL is treated as a
			// .so library and resets isSoFinish.
			if (url.contains(".zip")) {
				isSo = false;
				isZip = true;
				GamePrefs.setGameZipName(mContext, gameid, name);
				GamePrefs.setGameExtraName(mContext, gameid, gameName);
			} else {
				isSo = true;
				isZip = false;
				isSoFinish = false;
				GamePrefs.setGameSoName(mContext, gameid, name);
			}

			mFile = new File(out, name);
			Log.d(TAG, "out=" + out + ", name=" + name + ",mUrl.getFile()="
					+ mUrl.getFile());

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies until end of stream in 8192-byte chunks and returns the byte count, or -1 if any read
	 * or write throws; both streams are closed in every case.
	 */
	private int copy(InputStream input, OutputStream output) {
		byte[] buffer = new byte[8192];
		BufferedInputStream in = new BufferedInputStream(input, 8192);
		BufferedOutputStream out = new BufferedOutputStream(output, 8192);
		int count = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, 8192)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			count = -1;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;

	}

	/**
	 * Every chunk that reaches the file adds to mProgress and publishes the running total; because
	 * copy wraps this stream in a BufferedOutputStream, updates arrive as that buffer writes
	 * through, not per network read.
	 */
	private final class ProgressReportingOutputStream extends
			FileOutputStream {

		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException {
			super(file);

		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			super.write(buffer, byteOffset, byteCount);
			mProgress += byteCount;
			publishProgress(mProgress);
		}

	}

	private long download() {
		URLConnection connection = null;
		int bytesCopied = 0;
		try {
			connection = mUrl.openConnection();

			// getContentLength is -1 when the server sends no length; the existing-file check
			// below then never matches, and the dialog later switches to indeterminate.
			contentLength = connection.getContentLength();
			// A file already on disk with exactly the reported length is reused: returning 0 makes
			// onPostExecute treat it as complete without downloading.
			if (mFile.exists() && contentLength == mFile.length()) {
				Log.d(TAG, "file " + mFile.getName() + " already exits!!");
				return 0;
			} else {
				mOutputStream = new ProgressReportingOutputStream(mFile);
				// This two-value update gives onProgressUpdate the total before any single-value
				// byte counts arrive.
				publishProgress(0, (int) contentLength);
				bytesCopied = copy(connection.getInputStream(), mOutputStream);
				if (bytesCopied != contentLength && contentLength != -1) {
					Log.e(TAG, "Download incomplete bytesCopied=" + bytesCopied
							+ ", length" + contentLength);
				}
				mOutputStream.close();
				// len keeps the copied count so onPostExecute can compare it with mProgress; an
				// IOException sets both len and the result to -1.
				len = bytesCopied;
			}

		} catch (IOException e) {
			e.printStackTrace();
			bytesCopied = -1;
			len = -1;
		}
		return bytesCopied;
	}

	@Override
	protected Long doInBackground(Void... vals) {
		StoragePaths.ensureDir(AppConfig.gameDir);
		return download();
	}

	@Override
	protected void onPostExecute(Long result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// A cancelled task only restores the download button and skips extraction and the server
		// report.
		if (isCancelled()) {
			Log.e(TAG, "-------cancel=true");
			bt.setBackgroundColor(mContext.getResources().getColor(
					R.color.pinkColor));
			bt.setText("下载");
			return;
		}

		// The extraction target is AppConfig.gameDir plus the game name and a slash; it is created
		// if absent.
		String gamefolder = AppConfig.gameDir + gameName + "/";

		File gamefolderFile = new File(gamefolder);
		if (!gamefolderFile.exists()) {
			gamefolderFile.mkdirs();
		}

		Log.e(TAG, "mProgress=" + mProgress + "------len=" + len
				+ "------result=" + result);
		// Success means either the file was reused (result 0) or the bytes counted by the stream
		// equal the count copy returned; a failed copy leaves len at -1, which never equals
		// mProgress.
		if (result == 0 || len == mProgress) {
			// outpath and the file name are joined without a separator, so outpath needs a
			// trailing one for this string to name mFile.
			if ((outpath + mFile.getName()).contains(".zip")) {
				new TalkingDataCount().gameDownloadCount(mContext, "下载完成",
						gameTitle);
				MobclickAgent.onEvent(mContext, "GameDownloadFinished",
						gameTitle);
				ZipExtractorTask zip = new ZipExtractorTask(outpath
						+ mFile.getName(), gamefolder, bt, gameid, gameTitle,
						mContext, true, mBtnRight);
				zip.execute();
			}

			if ((outpath + mFile.getName()).contains(".so")) {
				isSoFinish = true;
				// getDir returns the app's private libs directory, creating it if needed; the .so
				// is copied there under the same name.
				File mFileRun = mContext.getDir("libs", Context.MODE_PRIVATE);
				String runPath = mFileRun.getAbsolutePath();
				FileUtil.copyFile(outpath + mFile.getName(), runPath + "/"
						+ mFile.getName());
			}
		}

		// The server log call runs off the main thread whether or not the download succeeded; any
		// network or JSON error is only printed.
		new Thread(new Runnable() {

			public void run() {
				try {
					String uid = new User(mContext).getUid();
					String url = new AppConfig().getApiUrl(mContext)
							+ "callback=game.setGameLog&user_id=" + uid
							+ "&game_id=" + gameid;
					String arrJsonGame = WebService.httpGetJson(url);
					Log.d("EditText", "改变下载游戏状态:" + arrJsonGame + "--------UID:"
							+ uid + "-----gameid：" + gameid);
					JSONObject jsonGame = new JSONObject(arrJsonGame);

					jsonGame.getString("info").equals("true");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setTitle("下载中...");
			mDialog.setIcon(android.R.drawable.stat_sys_download);
			mDialog.setMessage("请耐心等待:)");
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					new TalkingDataCount().gameDownloadCount(mContext, "下载中止",
							gameTitle);
					bt.setBackgroundColor(mContext.getResources().getColor(
							R.color.pinkColor));
					bt.setText("下载");
					cancel(true);
				}
			});
			mDialog.show();

			// A zip download keeps its dialog hidden until a .so download has finished;
			// onProgressUpdate shows it again once isSoFinish is true.
			if (!isSoFinish && isZip) {
				mDialog.hide();
			}

		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (mDialog != null) {
			if (isSoFinish && isZip) {
				mDialog.show();
			}

			if (progress.length > 1) {
				contentLength = progress[1];
				// An unknown length makes the bar indeterminate; otherwise the bar runs from 0 to
				// 100, and byte counts are turned into percentages.
				if (contentLength == -1) {
					mDialog.setIndeterminate(true);
				} else {
					mDialog.setMax(100);

				}
			} else {
				double index = progress[0];
				double j = index / contentLength;
				// This is the percentage of bytes written, e.g. 2,500,000 of 10,000,000 bytes
				// gives 25.
				int progressInt = (int) (index / contentLength * 100);
				LogUtil.logDebugMessage("progress:" + progressInt + " index:"
						+ index + " j:" + j + " contentLength:" + contentLength);
				mDialog.setProgress(progressInt);
			}
		}
	}
}
