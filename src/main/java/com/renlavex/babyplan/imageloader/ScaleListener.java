/*
 * Image-loader callback that scales each loaded bitmap to the width given at construction, keeping
 * its aspect ratio, and sets it on the view, which must be an ImageView.
 */
package com.renlavex.babyplan.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ScaleListener implements ImageLoadingListener {

	private int targetWidth = 0;
	
	public ScaleListener(int width) {
		targetWidth = width;
	}
	
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
		if(bitmap!=null){
			int cropWidth = bitmap.getWidth();
			int cropHeight=bitmap.getHeight();
			// Integer division truncates: 480 rows at 640 wide with a target of 320 give 240; a
			// result of zero would make createScaledBitmap throw.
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
