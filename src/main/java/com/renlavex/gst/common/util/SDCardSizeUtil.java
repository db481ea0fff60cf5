/*
 * Reports whether mounted external storage has more than m megabytes free; when storage is not
 * mounted the answer is false.
 */
package com.renlavex.gst.common.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class SDCardSizeUtil {
	/**
	 * @Description : 判断SD卡中可用空间大小
	 */
	public static boolean isAvaiableSpace(int m) {
		boolean isMore = false;
		// 获取可用sd卡空间
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) // 判断sd卡是否存在
		{
			File sdcardDir = Environment.getExternalStorageDirectory();// 获取跟目录
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			long avail = blockSize * availCount;
			Log.d("剩余空间", "availableSpare = " + avail);
			// Free bytes must strictly exceed m MB, e.g. m = 10 needs more than 10485760 bytes.
			if (avail > (m * 1024 * 1024)) {
				isMore = true;
			} else {
				isMore = false;
				return isMore;
			}
		}
		return isMore;
	}

}
