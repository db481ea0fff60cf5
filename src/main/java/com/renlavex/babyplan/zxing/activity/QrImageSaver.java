/*
 * Two static helpers with no state: scaleBitmap sizes the logo, and saveFile writes the finished
 * picture.
 */
package com.renlavex.babyplan.zxing.activity;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps the invitation's QR picture: the logo sized for its middle, the picture saved to a file. */
public class QrImageSaver {

	/**
	 * The bitmap scaled to a square of twice halfSize on each side, the box that
	 * MyInvitationCodeActivity keeps free in the middle of the code for it.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int halfSize) {
		// Filtering is on for a smooth result. halfSize 40 gives an 80 by 80 bitmap, and the
		// aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, halfSize * 2, halfSize * 2, true);
	}

	/** Writes the bytes to dir/fileName, making the folder when it is missing; false when that fails. */
	public static boolean saveFile(byte[] data, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		// An existing file of that name is overwritten, and try-with-resources closes the stream
		// on both paths.
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
