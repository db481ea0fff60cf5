/*
 * Receives the decoded address, which may be null, when a reverse-geocoding lookup completes.
 */
package com.renlavex.babyplan.asynctasks;

public interface GeoDecoderCallback {
	public void onGeoDecodeFinished(Address address);
}
