/*
 * Decodes, crops, rotates, scales and saves photos as JPEG files. importPhoto runs the main
 * pipeline. It picks an unused date-time file name under StoragePaths.PIC_DIR, re-encodes the
 * source at a sampled size through compressImageTo and sets the copy's EXIF orientation to normal.
 * It then decodes the copy back as a centered square, scales it to 640x640 and overwrites the same
 * file. saveCroppedPhoto instead hands decoding and saving to PhotoUtil.
 */
package com.renlavex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.renlavex.common.config.StoragePaths;
import com.renlavex.common.diary.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils  {
	/**
	 * Supplies both the time-based file names and resizeBitmap.
	 */
	CommonUtils fileNameGenerator =new CommonUtils();
	public final int flags = 0;
	
	/**
	 * Adding 0.5 before truncating rounds positive values to nearest: density 2.0 and 10.3 dp give
	 * 20.6 + 0.5 = 21.1, so 21.
	 */
	public int dpToPx(Context mContext,float dp)
	{
	    Resources resources = mContext.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float fpixels = metrics.density * dp;
	    return (int)(fpixels + 0.5f);
	}

	/**
	 * Rounds up to a power of two when at most 8, else to a multiple of 8: 5 becomes 8 and 13
	 * becomes (13 + 7) / 8 * 8 = 16.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int initialSize = computeSampleSize(options, reqWidth, reqHeight);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	
	/**
	 * crop a bitmap into square
	 * */
	public Bitmap cropToSquare(Bitmap input){
		// Takes the largest centered square: for 400x300 the side is 300, the left offset is (400
		// - 300) / 2 = 50 and the top is 0. The input is not recycled.
		int width = input.getWidth();
		int height = input.getHeight();
		int squareLenght = width>height?height:width;
		
		//新图像的宽或高
		int newWidth = squareLenght;
		int newHeight = squareLenght;
		//position of the left top point	
		int leftTopX = width>height?((width-height)/2):0;
		int leftTopY = width>height?0:((height-width)/2);
		
		Bitmap output = Bitmap.createBitmap(input, leftTopX, leftTopY, newWidth, newHeight, null, false);
		return output;
	}
	
	/**
	 * Reads the bounds first to place the centered square, then decodes with the default sample
	 * size of 1, so the whole image is loaded at full resolution before cropping.
	 */
	public Bitmap decodeSquareBitmap(String file_path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(file_path, options);
		
		int width = options.outWidth;
		int height = options.outHeight;
		
		int newWidth = width>height?height:width;
		int newHeight = width>height?height:width;
		//position of the left top point	
		int leftTopX = width>height?((width-height)/2):0;
		int leftTopY = width>height?0:((height-width)/2);
		
		// Must be cleared before the second decode, otherwise decodeFile fills in only the bounds
		// and returns no pixels.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file_path, options);
		bitmap = Bitmap.createBitmap(bitmap, leftTopX, leftTopY, newWidth, newHeight, null, false);
		
		return bitmap;
	}
	
	/**
	 * Only the 90, 180 and 270 orientation tags produce a rotation; any other value, including
	 * undefined, returns the input unchanged, as does an IOException. When it rotates, the input
	 * is recycled, so callers must use the returned bitmap.
	 */
	public Bitmap rotateBitmapByExif(String img_path, Bitmap bitmap){
		try {
			ExifInterface exif = new ExifInterface(img_path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			int rotate = 0;
			
			switch(orientation){
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;				
			}
			
			if(rotate > 0){				
				Matrix matrix = new Matrix();				
				matrix.setRotate(rotate);				
				
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if(b!=null){
					bitmap.recycle();
					bitmap = b;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Creates the picture directory, then saves PhotoUtil's thumbnail under a date-time name and
	 * stores the returned path in the item.
	 */
	public ImageItem saveCroppedPhoto(String photo_path, Activity activity, int img_size, int preview_size){
		File dir = new File(StoragePaths.PIC_DIR);
		dir.mkdirs();
		
		ImageItem imageItem= new ImageItem();

		Uri imageUri = PhotoUtil.findImageUri(activity, photo_path);
		imageItem = PhotoUtil.decodeSampledBitmap(imageUri, img_size, preview_size, activity);

		String fileName = fileNameGenerator.getFileNameByDatetime() + ".jpg";
		imageItem.path = PhotoUtil.saveBitmap(fileName, imageItem.thumbnail);

		return imageItem;
		
	}
	
	public String importPhoto(String photopath, Activity activity) {
		File dir = new File(StoragePaths.PIC_DIR);
		dir.mkdirs();

		// prepare the path
		String filePath = "";
		boolean finished = false;

		// Keeps drawing names until one does not exist as a file; continue retries with a freshly
		// generated name.
		while (!finished) {
			filePath = StoragePaths.PIC_DIR
					+ fileNameGenerator.getFileNameByDatetime() + ".jpg";
			File file = new File(filePath);
			if (file.isFile()) {
				continue;
			} else {
				finished = true;
			}
		}
		LogUtil.logDebugMessage("initValue@filePath:" + filePath);

		// decoding the image bitmap from the path and compress it

		compressImageTo(photopath, filePath);
		// Runs after compression so the copy's EXIF tag is set to 1 (normal) before it is decoded
		// again.
		resetOrientation(filePath);
		Bitmap origin_image = decodeSquareBitmap(filePath);

		// resize to the bitmap into 640 and save it
		Bitmap image = resizeTo640(origin_image);
		saveBitmapAsJpeg(image, filePath);

		origin_image.recycle();
		image.recycle();
		return filePath;
	}
	
	/**
	 * Writes at quality 100; returns false when the file cannot be opened, else the result of
	 * compress.
	 */
	public boolean saveBitmapAsJpeg(Bitmap bitmap, String filepath) {
		boolean flag = false;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filepath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return flag;
		}
		flag = bitmap.compress(format, quality, stream);
		return flag;
	}
	
	/**
	 * Returns false when the bounds pass cannot read a size (-1) or is cancelled. For a 4000x3000
	 * photo, computeSampleSize gives lowerBound ceil(sqrt(12,000,000 / 409600)) = 6, and
	 * upperBound is 0, which is below it, so 6 is returned. calculateInSampleSize rounds that to
	 * 8, giving a 500x375 decode.
	 */
	public boolean compressImageTo(String photopath, String cache_path) {
		boolean result = false;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		LogUtil.logDebugMessage("AsyncImageLoaderPhotoList.mThread.mThread@photopath:"+ photopath);
		BitmapFactory.decodeFile(photopath, options);
		
		if (options.mCancel || options.outWidth == -1
				|| options.outHeight == -1) {
			return false;
		}

		options.inSampleSize = calculateInSampleSize(options, 4096, 409600);

		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeFile(photopath, options);
		
		FileOutputStream outStream = null;
		try
		{
			outStream = new FileOutputStream(cache_path);   
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			bitmap.recycle();
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		finally{
			// Flushes and closes even when compress failed; the stream is null only when opening
			// it failed.
			if (outStream != null){
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outStream = null;
			}
			
		}
		return result;
	}

	/**
	 * -1 disables either limit. lowerBound is the smallest factor that keeps the pixel count at or
	 * below maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
	 * minSideLength, or 128 when that limit is off. When they do not overlap, lowerBound wins.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * Recycles the passed bitmap, so callers must not draw it afterwards.
	 */
	public Bitmap resizeTo640(Bitmap origin_image){
		// resize to the bitmap into 640 and save it
		int width = 640;
		int height = 640;

		Bitmap image = fileNameGenerator.resizeBitmap(origin_image, width, height);
		origin_image.recycle();
		return image;
	}

	/**
	 * Writes orientation 1 (normal) into the file's EXIF in place; returns false on IOException.
	 */
	public boolean resetOrientation(String photo_path) {
		boolean result = false;
		ExifInterface exif;
		try {
			exif = new ExifInterface(photo_path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
			exif.saveAttributes();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
