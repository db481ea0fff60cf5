/*
 * An ImageView with only the two-argument constructor, so it is built from a layout's XML rather
 * than from code.
 */
package com.renlavex.babyplan.activity.define.img;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture at the top of a detail screen; the screen fills it from a url through the image
 * loader, as any image view.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
