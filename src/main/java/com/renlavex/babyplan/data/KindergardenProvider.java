/*
 * Holds only the URI. It names the same path as KindergardensTable's contentUri, so the two must
 * change together.
 */
package com.renlavex.babyplan.data;

import android.net.Uri;

/**
 * The kindergartens, filtered by city_id in SchoolMapActivity. Served by BBPContentProvider.
 */
public class KindergardenProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.renlavex.content/kindergardens");
}
