/*
 * URL-encodes text as UTF-8 and reports external storage space in megabytes from StatFs block
 * counts; isSdCardAvailable requires the storage directory to exist and more than 80 MB free.
 */
package com.renlavex.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.net.URLEncoder;

public class StorageUtil {

	/**
	 * null or empty input returns an empty string; otherwise, e.g., "a b" becomes "a+b", and any
	 * encoding exception leaves the result empty.
	 */
	public static String urlEncode(String chinese) {
		String pureStr = "";
		if (chinese != null && !chinese.equals("")) {
			pureStr = "";
			String trimedStr = chinese;
			try {
				trimedStr = new String(trimedStr.getBytes(), "UTF-8");
				pureStr = URLEncoder.encode(trimedStr, "UTF-8");
			} catch (Exception e) {
			}
		}
		return pureStr;
	}

	// 判断SDcard 是否存在且剩余空间大于80MB
	public static boolean isSdCardAvailable() {
		// Sizes divide bytes by 1024 twice, so they are whole megabytes rounded down.
		return Environment.getExternalStorageDirectory().exists()
				&& getSDFreeSize() > 80;
	}

	// 获取SD卡剩余空间
	public static long getSDFreeSize() {
		// 取得sdcard文件路径
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	// 获取SD卡总容量
	public long getSDAllSize() {
		// 取得sdcard文件路径
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 获取所有数据块数
		long allBlocks = sf.getBlockCount();
		// 返回SD卡大小
		return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

}
