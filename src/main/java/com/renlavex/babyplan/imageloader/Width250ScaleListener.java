/*
 * Image-loader callback that scales each loaded bitmap to a fixed 250 pixels wide, keeping its
 * aspect ratio, and shows it in the view, which must be an ImageView.
 */
package com.renlavex.babyplan.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Width250ScaleListener implements ImageLoadingListener {

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
		if(bitmap!=null){
			int cropWidth = bitmap.getWidth();
			int cropHeight=bitmap.getHeight();
			int targetWidth = 250;
			// Height truncates: a 500x333 bitmap gives 333*250/500 = 166.
			int targetHeight = Integer.valueOf(cropHeight * targetWidth / cropWidth);
			Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
			((ImageView)arg1).setImageBitmap(targetBitmap);
		}
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

}
