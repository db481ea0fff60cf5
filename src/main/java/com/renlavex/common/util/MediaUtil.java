/*
 * Camera and storage helpers: checks that external storage is mounted, warning with a long toast
 * if not, and names photo files after the current time.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtil {
	/*
	 * sd 卡存在返回true；否则返回false
	 * */
	public static boolean checkSdCard(Context context) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "SD卡无法识别，没有插入？", Toast.LENGTH_LONG)
					.show();
			return false;
		} else {
			return true;
		}
	}

	/*
	 * 按当前时间拼接照片名称，yyyy_MM_dd_HH_mm_ss.jpg
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name has one-second resolution, so two calls within the same second return the same
		// name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return dateFormat.format(date) + ".jpg";
	}

}
