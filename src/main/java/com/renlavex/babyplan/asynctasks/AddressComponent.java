/*
 * Gson fills the public fields by name. Only streetNumber needs SerializedName, because its key
 * differs from the field name.
 */
package com.renlavex.babyplan.asynctasks;

import com.google.gson.annotations.SerializedName;

/** The parts of a geocoded address ("addressComponent" of the geocoder's result), by Gson. */
public class AddressComponent {

	public String province;
	public String city;
	public String district;
	public String street;
	@SerializedName("street_number")
	public String streetNumber;

	/**
	 * Lists every field for logging; a missing part prints as null.
	 */
	@Override
	public String toString() {
		return "AddressComponent [province=" + province + ", city=" + city + ", district=" + district + ", street="
				+ street + ", streetNumber=" + streetNumber + "]";
	}
}
