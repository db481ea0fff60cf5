/*
 * Holds request parameters as a name-to-value map that callers fill through
 * getRequestParameters(), and turns them into a query string. The object is Parcelable:
 * writeToParcel writes the map, and CREATOR reads it back into a new instance, so the two must
 * stay in step.
 */
package com.renlavex.common.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class BDRequestParameters implements Parcelable {
	private HashMap<String, String> requestParameters;
	
	public BDRequestParameters(){
		requestParameters = new HashMap<String, String>();
	}
	
	public HashMap<String, String> getRequestParameters(){
		return this.requestParameters;
	}
	
	/**
	 * Joins the entries as name=value pairs separated by "&", with names lowercased and values not
	 * encoded. The order follows HashMap iteration, so {"Id":"5","page":"2"} may give
	 * "id=5&page=2" or "page=2&id=5". An empty map gives "", and a null value appears as "null".
	 */
	public String getRquestParam()
	{
		StringBuffer stringBuffer = new StringBuffer();
		final Iterator<Entry<String, String>> iterator = this.requestParameters
				.entrySet().iterator();
		String paramName;
		String paramValue;
		int numParams = 0;
		while (iterator.hasNext()) {
			final Entry<String, String> entry = iterator.next();
			paramName = entry.getKey().toString().toLowerCase();
			paramValue = entry.getValue();
			// The separator goes before every pair except the first, so there is no leading or
			// trailing "&".
			if (0 != numParams) {
				stringBuffer.append("&");
			}
			++numParams;
			stringBuffer.append(paramName + "=" + paramValue);
		}
		return stringBuffer.toString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(requestParameters);
	}

	public static final Parcelable.Creator<BDRequestParameters> CREATOR = new Parcelable.Creator() {

		// Replaces the fresh empty map with the one read from the parcel.
		private BDRequestParameters parseParameters(Parcel in) {
			BDRequestParameters params = new BDRequestParameters();
			params.requestParameters = in.readHashMap(HashMap.class
					.getClassLoader());
			return params;
		}

		public BDRequestParameters[] createArray(int capacity) {
			return new BDRequestParameters[capacity];
		}

		@Override
		public BDRequestParameters[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public BDRequestParameters createFromParcel(Parcel source) {
			return parseParameters(source);
		}
	};

}
