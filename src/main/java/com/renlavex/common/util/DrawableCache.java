/*
 * Keeps a string-keyed map of soft-referenced Drawables, static so all instances share it, and
 * gives each instance its own pool of five threads.
 */
package com.renlavex.common.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableCache {

	private static HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
	private ExecutorService executor = Executors.newFixedThreadPool(5);

}
