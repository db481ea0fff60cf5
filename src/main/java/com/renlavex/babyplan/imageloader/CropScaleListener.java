/*
 * Image-loader callback that, once a bitmap arrives, fits it to the target width and shows it in
 * the view, which must be an ImageView. Images tall enough are cut to a 320:210 band centred on
 * the line one third down before scaling. Shorter ones are re-decoded as RGB_565 through a PNG
 * round trip and scaled whole.
 */
package com.renlavex.babyplan.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CropScaleListener implements ImageLoadingListener {
	private int targetWidth ;
	
	public CropScaleListener(int width) {
		targetWidth = width ;
	}
	
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
		Bitmap crop;
		Bitmap bitmap2;
		int bitmapW,bitmapH;
		if(bitmap!=null){
			bitmapW = bitmap.getWidth();
			bitmapH = bitmap.getHeight();
			// The band height keeps a 320:210 ratio to the width; for 640x960 it is 420, with
			// offset 320 and half-band 210.
			int height = Integer.valueOf(bitmapW * 210 / 320);
			int offset = Integer.valueOf(bitmapH / 3);

			int y = Integer.valueOf(height / 2);
			// The band fits only if its top, offset minus y, is not negative; 640x960 crops rows
			// 110 to 529, then scales to 320x210 for a target of 320.
			if (offset >= y) {
				crop = Bitmap.createBitmap(bitmap, 0, offset - y, bitmapW, height);
				int scale_hegith = Integer.valueOf(height * targetWidth / bitmapW);
				bitmap2 = Bitmap.createScaledBitmap(crop, targetWidth, scale_hegith, false);
				((ImageView) arg1).setImageBitmap(bitmap2);
			} else {
				// Here the whole image is kept; 640x600 gives an offset of 200, below 210, and
				// scales to 320x300 for a target of 320.
				int scale_hegith = Integer.valueOf(bitmapH * targetWidth
						/ bitmapW);
				bitmap2 = decodeRgb565(bitmap);
				Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap2, targetWidth,
						scale_hegith, false);
				((ImageView) arg1).setImageBitmap(sBitmap);
			}
		}
	}

	public Bitmap decodeRgb565(Bitmap bp) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inInputShareable = true;
		options.inPurgeable = true;

		return BitmapFactory.decodeStream(compressToPngStream(bp, 100), null,
				options);
	}

	public InputStream compressToPngStream(Bitmap bp, int quality) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bp.compress(Bitmap.CompressFormat.PNG, quality, os);
		return new ByteArrayInputStream(os.toByteArray());
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		
	}

}
