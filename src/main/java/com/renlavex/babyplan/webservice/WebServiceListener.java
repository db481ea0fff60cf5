/*
 * requestId is the id that requestCityList or requestCity returned; the call arrives on the main
 * thread.
 */
package com.renlavex.babyplan.webservice;

/** Hears when a request of WebServiceManager is done; resultCode 0 means its data was stored. */
public interface WebServiceListener {

	void webServiceCompleted(int requestId, int resultCode);
}
