/*
 * Only holds the content URI that clients pass to a ContentResolver to reach this table.
 */
package com.renlavex.babyplan.data;

import android.net.Uri;

/**
 * The kindergarten categories of a city: the groups of SchoolListActivity's list, filtered
 * by city_id. Served by BBPContentProvider.
 */
public class CityProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.renlavex.content/kindergardencategories");
}
