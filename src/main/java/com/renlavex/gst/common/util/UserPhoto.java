/*
 * Starts the system crop screen for an avatar picture and turns the returned intent into a file
 * path. Both start methods share one crop intent. They differ only in the request code, 3 or 4,
 * that comes back with the activity result. That result intent is then given to doPickedPhoto,
 * which saves a returned bitmap or falls back to the intent's file URI.
 */
package com.renlavex.gst.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renlavex.common.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

/** The user's avatar picture: cropping it with the system's crop screen and keeping the result. */
public class UserPhoto {

	/** Request code of the crop started by startPhotoCrop. */
	private static final int REQUEST_CROP = 3;
	/** Request code of the crop started by doCropPhoto. */
	private static final int REQUEST_CROP_PHOTO = 4;

	/** Opens the crop screen on the picture, square, 200 by 200, the picture coming back as data. */
	public static void startPhotoCrop(Activity activity, Uri uri) {
		activity.startActivityForResult(getCropIntent(uri), REQUEST_CROP);
	}

	/** Opens the crop screen on the photo just taken. */
	public static void doCropPhoto(Activity activity, File photo) {
		activity.startActivityForResult(getCropIntent(Uri.fromFile(photo)), REQUEST_CROP_PHOTO);
	}

	private static Intent getCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// return-data asks for the cropped image in the reply intent's "data" extra, which is what
		// doPickedPhoto reads first.
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * The path of the picture that came back: the cropped bitmap in the "data" extra is saved as
	 * avatar.jpg in the pictures folder; else the file the intent points at. Null when neither.
	 */
	public static String doPickedPhoto(Intent data) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap != null) {
			// Every crop writes the same avatar.jpg, so a returned path points at the newest crop
			// only.
			File file = new File(AppConfig.picturePath, "avatar.jpg");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// JPEG quality 90 out of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		Uri uri = data.getData();
		// Only a file: URI maps to a local path. A content: URI, or an intent with no data, gives
		// null.
		return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}
}
