/*
 * Downloads one URL to dirName + name + ".mp3" on its own thread, copying 1 KB at a time, unless
 * the name is already in the given list and a re-download was not requested. The static result is
 * shared by all instances: each constructor resets it to 0, and it becomes 1 when the file is
 * skipped.
 */
package com.renlavex.gst.common.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class FileDownloader extends Thread {
	private List<String> mAllMp3Name;
	public static int result = 0;
	String _urlStr;
	String _dirName;
	private String mName;
	private boolean mIsAginLoader = false;

	public FileDownloader() {
	}

	public FileDownloader(String urlStr, String dirName, String name,
			List<String> mp3Name, boolean isAgin) {
		_urlStr = urlStr;
		_dirName = dirName;
		mName = name;
		mAllMp3Name = mp3Name;
		mIsAginLoader = isAgin;
		result = 0;
		// Setting result here lets callers see the skip before the thread starts.
		if (mAllMp3Name.contains(mName) && !mIsAginLoader) {
			result = 1;
		}
	}

	public void run() {
		if (mAllMp3Name.contains(mName) && !mIsAginLoader) {
			result = 1;
		} else {
			try {
				URL url = new URL(_urlStr);
				URLConnection urlConn = url.openConnection();
				InputStream is = urlConn.getInputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				OutputStream os = new FileOutputStream(_dirName + mName
						+ ".mp3");
				while (true) {
					count = is.read(buffer);
					if (count == -1) {
						break;
					}
					os.write(buffer, 0, count);
				}
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
