/*
 * Adjusts a loaded cover before showing it: a portrait bitmap is cropped first, then every loaded
 * bitmap is scaled to 115 by 80 dp and set on the target view. The other loading callbacks do
 * nothing.
 */
package com.renlavex.fm.news.activity.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renlavex.fm.util.DensityUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CoverLoadListener implements ImageLoadingListener {
    Context context;

    public CoverLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
        // When the bitmap is null, the view is left unchanged.
        if (bmp != null) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // portrait images are cropped to a 3:2 band around the upper third
            if (w < h) {
                // For example, w=300 and h=600 give h1=200 and a start row of 200-100=100, so rows
                // 100 to 299 are kept.
                int h1 = w * 2 / 3;
                bmp = Bitmap.createBitmap(bmp, 0, h / 3 - h1 / 2, w, h1);
            }
            // The image is stretched to a fixed size without keeping its aspect ratio; landscape
            // images are only scaled, not cropped.
            Bitmap reBmp = Bitmap.createScaledBitmap(bmp,
                    DensityUtil.dip2px(context, 115), DensityUtil.dip2px(context, 80), false);
            ((ImageView) arg1).setImageBitmap(reBmp);
        }
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }

}
