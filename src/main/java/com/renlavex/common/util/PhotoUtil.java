/*
 * Handles photos for the app: reads EXIF rotation, finds a file's MediaStore URI, decodes images
 * down to size bounds, saves rotated JPEG copies and copies downloaded images into the picture
 * folder. Decoding and saving share one scheme: read only the bounds, decode with an integer
 * sample size, then scale exactly so the limiting side meets its bound. The instance methods open
 * a gallery-or-camera chooser on an Activity; for the camera choice the instance keeps photoFile,
 * so the same instance must be asked via getPhotoFile once request 101 returns.
 */
package com.renlavex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.renlavex.common.diary.ImageItem;
import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.image.ImageLoader2;

public class PhotoUtil {
	/**
	 * Pixel bounds for the decode and save methods; as mutable statics, any change applies
	 * process-wide.
	 */
	public static int smallMaxWidth = 640, smallMaxHeight = 1000;
	public static int largeMaxWidth = 1280, largeMaxHeight = 1200;
	public static int uploadMaxWidth = 1280, uploadMaxHeight = 1200;

	/**
	 * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270; normal, flipped or
	 * missing orientations and unreadable files all give 0, the IOException only being printed.
	 */
	public static int getExifRotation(String imgPath) {
		try {
			ExifInterface exifInterface = new ExifInterface(imgPath);
			int type = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (type) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Casts context to Activity, so any other Context throws ClassCastException. Walks the
	 * external images table comparing each DATA path exactly with localUrl and, on the first
	 * match, appends that row's _ID to the media base URI; no match returns null.
	 */
	public static Uri findImageUri(Context context, String localUrl) {
		Uri url = null;
		Uri mImageUri = Uri.parse("content://media/external/images/media");

		@SuppressWarnings("deprecation")
		Cursor cursor = ((Activity) context).managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			if (localUrl.equals(cursor.getString(cursor
					.getColumnIndex(MediaStore.MediaColumns.DATA)))) {
				url = Uri.withAppendedPath(mImageUri, ""
						+ cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID)));
				return url;
			}
			cursor.moveToNext();
		}
		return url;
	}

	/**
	 * Decodes the image at uri to fit inside maxWidth by maxHeight, returning the bitmap and its
	 * final size in an ImageItem. Any exception, including division by a zero bound, is printed
	 * and the ImageItem is returned as built so far.
	 */
	public static ImageItem decodeSampledBitmap(Uri uri, int maxWidth,
			int maxHeight, Context context) {

		ImageItem imageItem = new ImageItem();
		Bitmap thumbnail = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// This bounds-only pass consumes its stream, so the real decode opens a second one.
			BitmapFactory.decodeStream(resolver.openInputStream(uri), null,
					options);

			// 计算宽高缩放率
			if ((options.outWidth / maxWidth) > (options.outHeight / maxHeight)) {
				// The ratios are integer quotients: a 4000x3000 image with bounds 640x1000 gives 6
				// against 3, so width rules and inSampleSize becomes 6. A 600x900 image gives 0
				// against 0, changes nothing here and is raised to 1 below.
				if (options.outWidth > maxWidth)
					options.inSampleSize = options.outWidth / maxWidth;
			} else {
				if (options.outHeight > maxHeight)
					options.inSampleSize = options.outHeight / maxHeight;
			}
			// 不能小于1
			if (options.inSampleSize < 1)
				options.inSampleSize = 1;

			options.inJustDecodeBounds = false;
			// 生成缩放图
			thumbnail = BitmapFactory.decodeStream(resolver.openInputStream(uri),
					null, options);

			// The decoder rounds inSampleSize down to a power of two, so 6 acts as 4 and the
			// 4000x3000 image decodes to 1000x750; outWidth and outHeight now hold that decoded
			// size.
			imageItem.width = options.outWidth;
			imageItem.height = options.outHeight;
			imageItem.thumbnail = thumbnail;

			// 缩放thumbnail
			if ((options.outWidth / maxWidth) > (options.outHeight / maxHeight)) {
				// Exact scaling keeps the aspect ratio: 1000x750 against 640x1000 gives 1 against
				// 0, so width rules and the height becomes 750*640/1000 = 480, for a 640x480
				// thumbnail.
				if (options.outWidth > maxWidth) {
					int height = options.outHeight * maxWidth / options.outWidth;
					imageItem.width = maxWidth;
					imageItem.height = height;
					imageItem.thumbnail = Bitmap.createScaledBitmap(thumbnail,
							maxWidth, height, true);
				}
			} else {
				if (options.outHeight > maxHeight) {
					int width = options.outWidth * maxHeight / options.outHeight;
					imageItem.width = width;
					imageItem.height = maxHeight;
					imageItem.thumbnail = Bitmap.createScaledBitmap(thumbnail,
							width, maxHeight, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageItem;

	}

	/**
	 * Sizes the image the same way as decodeSampledBitmap with the given bounds, then rotates it
	 * by degree and writes a JPEG through saveBitmap under a generated name. Returns the saved
	 * path, or an empty string when any step throws.
	 */
	public static String saveRotatedImage(Context context, int degree,
			Uri mImageUri, int uploadMaxWidth2, int uploadMaxHeight2) {
		String filePath = "";
		try{
		
			Bitmap bitmap = null;
			ContentResolver resolver = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeStream(resolver.openInputStream(mImageUri), null,
					options);
	
			// 计算宽高缩放率
			if ((options.outWidth / uploadMaxWidth2) > (options.outHeight / uploadMaxHeight2)) {
				if (options.outWidth > uploadMaxWidth2)
					options.inSampleSize = options.outWidth / uploadMaxWidth2;
			} else {
				if (options.outHeight > uploadMaxHeight2)
					options.inSampleSize = options.outHeight / uploadMaxHeight2;
			}
			// 不能小于1
			if (options.inSampleSize < 1)
				options.inSampleSize = 1;
	
			options.inJustDecodeBounds = false;
			// 生成缩放图
			bitmap = BitmapFactory.decodeStream(resolver.openInputStream(mImageUri),
					null, options);
	
			// 缩放thumbnail
			if ((options.outWidth / uploadMaxWidth2) > (options.outHeight / uploadMaxHeight2)) {
				if (options.outWidth > uploadMaxWidth2) {
					int height = options.outHeight * uploadMaxWidth2 / options.outWidth;
					bitmap = Bitmap.createScaledBitmap(bitmap,
							uploadMaxWidth2, height, true);
				}
			} else {
				if (options.outHeight > uploadMaxHeight2) {
					int width = options.outWidth * uploadMaxHeight2 / options.outHeight;
					bitmap = Bitmap.createScaledBitmap(bitmap,
							width, uploadMaxHeight2, true);
				}
			}
			
	
			
			// Rotation comes after the size limit, so the bounds apply to the unrotated picture: a
			// 1280x960 result turned 90 degrees is saved as 960x1280.
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			System.out.println("angle2=" + degree);
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
	
			String photoFileName = FileHelper.getGeneratedPhotoFileName();
	
			filePath = saveBitmap(photoFileName, bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * Gets a File for path from ImageLoader2 and copies its bytes, in 8 KB blocks, to a file of
	 * the same name under AppConfig.picturePath. Returns a message text with the path appended,
	 * not a bare path, or null when the copy fails.
	 */
	public static String copyImageFile(String path, Context context) {
		ImageLoader2 imageLoader = new ImageLoader2(context);
		File file = imageLoader.downloadFile(path);
		path = AppConfig.picturePath + file.getName();
		// The test uses contains, not a suffix check, so "a.jpg.tmp" keeps its name while "photo"
		// becomes "photo.jpg".
		if (!(path.contains(".jpg") || path.contains(".png")
				|| path.contains(".jpeg"))) {
			path = path + ".jpg";
		}
		String name = null;
		File f = new File(path);
		FileOutputStream op = null;
		FileInputStream inputStream = null;
		try {
			File parentFile = f.getParentFile();
			if (!parentFile.exists())
				parentFile.mkdirs();
			name = path;
			op = new FileOutputStream(name);
			inputStream = new FileInputStream(file);
			byte[] bytes = new byte[8192];
			int len = 0;
			while (true) {
				len = inputStream.read(bytes, 0, bytes.length);
				if (len == -1) {
					break;
				} else {
					op.write(bytes, 0, len);
				}
			}
			op.flush();

			inputStream.close();
			op.close();
			return "图片保存成功:" + path;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to PIC_DIR joined to fileName by plain
	 * concatenation, so PIC_DIR must end with a separator and the directory must already exist.
	 * The path is returned even when the write throws; only a null bitmap gives null.
	 */
	public static String saveBitmap(String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(StoragePaths.PIC_DIR + fileName);
		try {
			file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String filePath = StoragePaths.PIC_DIR + fileName;
		return filePath;
	}

	/**
	 * Set when the camera item is chosen and read through getPhotoFile after the result; null
	 * before that, and replaced on each camera choice.
	 */
	protected File photoFile;

	/**
	 * Needs an Activity context. Gallery starts ACTION_GET_CONTENT for images with request code 2;
	 * camera creates photoDir, names a new file and asks the camera app to write there with
	 * request code 101. Both choices first pass FileHelper.checkStorage.
	 */
	public void showPickDialog(final Context context) {
		final String[] type = { "手机相册", "相机拍摄" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择图片").setItems(type,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (FileHelper.checkStorage((Activity) context)) {
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setType("image/*");
								((Activity) context).startActivityForResult(intent,
										2);
							}
							break;
						case 1:
							if (FileHelper.checkStorage((Activity) context)) {
								FileHelper.photoDir.mkdirs();
								photoFile = new File(FileHelper.photoDir,
										FileHelper.getGeneratedPhotoFileName());
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								intent.putExtra("android.intent.extra.screenOrientation",
										false);

								((Activity) context).startActivityForResult(intent,
										101);
							}
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Blocks on an HTTP GET and decodes the body; protocol or IO failures are printed and give
	 * null, as does a body that is not an image.
	 */
	public Bitmap downloadBitmap(String url) {
		final HttpGet getRequest = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		Bitmap bitmap = null;
		try {
			HttpResponse response = client.execute(getRequest);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap decodeFileBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(filePath, options);

		int w = options.outWidth;
		int h = options.outHeight;

		options.inJustDecodeBounds = false;
		float hh = 0;
		float ww = 0;
		hh = Math.max(hh, ww);
		// 不缩放，按原尺寸解码
		options.inSampleSize = 1;

		// 对原始图片执行缩放操作
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		WeakReference<Bitmap> bmp = new WeakReference<Bitmap>(bm);
		bm = bmp.get();

		Bitmap bitmap = Bitmap.createScaledBitmap(bm, w, h, true);
		return bitmap;
	}

	public File getPhotoFile() {
		return photoFile;
	}

	/**
	 * 头像
	 * 
	 * @param context
	 */
	public void setHead(final Context context) {
		// Same chooser as showPickDialog, with request codes 2 and 101, except that the gallery
		// choice opens without the storage check.
		final String[] type = { "手机相册", "相机拍摄" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择照片").setItems(type,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							((Activity) context).startActivityForResult(intent, 2);
							break;
						case 1:
							if (FileHelper.checkStorage((Activity) context)) {
								FileHelper.photoDir.mkdirs();
								photoFile = new File(FileHelper.photoDir,
										FileHelper.getGeneratedPhotoFileName());
								Intent intent1 = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent1.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								intent1.putExtra(
										"android.intent.extra.screenOrientation",
										false);
								((Activity) context).startActivityForResult(intent1,
										101);
							}
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
