package com.renlavex.common.image;

import android.content.Context;

/** The same as ImageLoader2, under the name that TestSubjectActivity uses. */
public class ImageLoader extends ImageLoader2 {

	public ImageLoader(Context context) {
		super(context);
	}
}
