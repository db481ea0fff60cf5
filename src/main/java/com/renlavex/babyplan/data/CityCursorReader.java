/*
 * Copies each cursor row into a City of id and name, in row order.
 */
package com.renlavex.babyplan.data;

import android.database.Cursor;

import com.renlavex.babyplan.models.City;

/** The cities of a cursor on SchoolProvider (columns "id" and "name"), in the cursor's order. */
public class CityCursorReader {

	public static City[] readCities(Cursor cursor) {
		// A null cursor gives an empty array. The loop stops early if a position cannot be
		// reached, which leaves later slots null. The cursor is not closed here.
		City[] cities = new City[cursor == null ? 0 : cursor.getCount()];
		for (int i = 0; i < cities.length && cursor.moveToPosition(i); i++) {
			cities[i] = new City(cursor.getLong(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name")));
		}
		return cities;
	}
}
