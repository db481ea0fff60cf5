/*
 * Reverse-geocodes a location off the main thread. doInBackground puts the first location's
 * latitude and longitude into the Baidu geocoder URL and fetches the reply with an Apache HTTP
 * client. Gson then maps the reply's "result" object onto an Address. Network and parse failures
 * are printed, and the result is then null. onPostExecute hands the result, null or not, to the
 * callback given at construction.
 */
package com.renlavex.babyplan.asynctasks;

import android.location.Location;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GeoDecoderTask extends AsyncTask<Location, Integer, Address> {

	/**
	 * The first %f takes the latitude and the second the longitude, each printed with six decimal
	 * places.
	 */
	public final static String URL_BAIDU_GEODCODER = "http://api.map.baidu.com/geocoder?output=json&location=%f,%f";
	private GeoDecoderCallback mCallback;

	public GeoDecoderTask(GeoDecoderCallback callback) {
		super();
		this.mCallback = callback;
	}

	@Override
	protected Address doInBackground(Location... params) {
		if (null == params) {
			return (null);
		}
		if (params.length == 0) {
			return (null);
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		// Only the first location is used; any others passed in are ignored.
		Location location = params[0];
		String uri = String.format(URL_BAIDU_GEODCODER, location.getLatitude(),
				location.getLongitude());
		HttpGet httpGet = new HttpGet(uri);
		Address address = null;
		try {
			final HttpResponse response = httpClient.execute(httpGet);
			final InputStream in = response.getEntity().getContent();
			JsonObject jobj = jsonParser.parse(new InputStreamReader(in))
					.getAsJsonObject();
			// If the reply has no "result" member, getAsJsonObject gives null and Gson's fromJson
			// returns null.
			address = gson.fromJson(jobj.getAsJsonObject("result"),
					Address.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException | IllegalStateException | ClassCastException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, releasing the request and shutting down the
			// client's connections.
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return address;
	}

	@Override
	protected void onPostExecute(Address result) {
		super.onPostExecute(result);
		// Runs on the main thread and always calls mCallback, so the callback passed to the
		// constructor must be non-null.
		this.mCallback.onGeoDecodeFinished(result);
	}

}
