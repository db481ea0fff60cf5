/*
 * Holds a cache folder path under external storage, computed when the class loads.
 */
package com.cyvelix.model;

import android.os.Environment;

public class CacheDirectory
{
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kf5cache/FILES/";
}
