/*
 * Only holds the cities URI; any filtering by has_school_data is left to each query's selection.
 */
package com.renlavex.babyplan.data;

import android.net.Uri;

/**
 * The cities; those with has_school_data=1 have kindergartens (SchoolListActivity's city
 * picker). Served by BBPContentProvider.
 */
public class SchoolProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.renlavex.content/cities");
}
