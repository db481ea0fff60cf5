/*
 * Handles pictures on the storage card. Storage checks, photo names and the picker intent forward
 * to MediaUtil's methods, while downloads and JPEG writes are done here. fetch is the one download
 * path, used by downloadImage here and by CommonUtils, and it removes the target file when
 * PlayerHelper reports a failure. writeJpeg is the one JPEG writer, used by saveBitmap and
 * CommonUtils.saveBitmapToPath.
 */
package com.renlavex.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.renlavex.fm.util.notify.PlayerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Pictures on the storage card: the camera folder, new photo names, the picker, saved bitmaps. */
public class FileHelper extends MediaUtil {

	/** Where the camera writes the photos that the app asks it for. */
	public static final File PHOTO_DIR = new File(AppConfig.picturePath);
	public static final File photoDir = PHOTO_DIR;

	/** True when the card can be written; otherwise tells the user so. */
	public static boolean checkStorage(Activity activity) {
		return checkSdCard(activity);
	}

	public static boolean hasStorage(Activity activity) {
		return checkSdCard(activity);
	}

	public static boolean isStorageAvailable(Activity activity) {
		return checkSdCard(activity);
	}

	/** A new photo name from the time, "yyyy_MM_dd_HH_mm_ss.jpg". */
	public static String getGeneratedPhotoFileName() {
		return getPhotoFileName();
	}

	/** The gallery picker, cropping to width x height at the aspect given for both sides. */
	public static Intent getPickImageIntent(int width, int height, int aspect) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY both get aspect, so the crop frame is always square. return-data
		// asks for the cropped bitmap in the result.
		intent.putExtra("aspectX", aspect);
		intent.putExtra("aspectY", aspect);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static Intent getPhotoPickIntent(int width, int height, int aspect) {
		return getPickImageIntent(width, height, aspect);
	}

	/** The local copy of a web picture in the picture folder, fetched the first time. */
	public String downloadImage(String url) throws IOException {
		File file = new File(AppConfig.picturePath, fileNameOf(url));
		// An existing file with the same name is reused without fetching again.
		if (!file.exists()) {
			fetch(url, file);
		}
		return file.getPath();
	}

	/** Saves the bitmap as a new JPEG (named from the time) in the folder and gives its path. */
	public String saveBitmap(File dir, Bitmap bitmap) {
		dir.mkdirs();
		String path = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg").getPath();
		// A failed write gives null, not the path.
		return writeJpeg(path, bitmap) ? path : null;
	}

	static boolean writeJpeg(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		// The parent folders are created so that a path into a new folder can be written.
		file.getParentFile().mkdirs();
		// try-with-resources closes the stream on every way out, and the result is compress's own
		// success flag.
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The last segment of a url without its query, the name its local copy takes. */
	static String fileNameOf(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		name = query >= 0 ? name.substring(0, query) : name;
		// For example, a url ending in "/b.jpg?w=1" gives "b.jpg". A url ending in "/" has no
		// name, so its hash code, masked to be non-negative, is used instead.
		return name.equals("") ? String.valueOf(url.hashCode() & 0x7fffffff) : name;
	}

	/** Fetches the url into the file with PlayerHelper.downloadFile; a failed fetch leaves no file. */
	static void fetch(String url, File file) throws IOException {
		if (!PlayerHelper.downloadFile(url, file.getPath())) {
			// The partial or empty file is deleted before throwing, so downloadImage's exists
			// check never sees a broken copy.
			file.delete();
			throw new IOException("cannot fetch " + url);
		}
	}
}
