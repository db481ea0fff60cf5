/*
 * Reads the SIM operator code through TelephonyManager and maps it to a small number by exact
 * matches against three fixed groups of codes.
 */
package com.renlavex.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The phone's mobile operator, as the ad request names it. */
public class CarrierInfo {

	private final Context context;

	public CarrierInfo(Context context) {
		this.context = context;
	}

	/** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another. */
	public int getProvidersType() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service and a missing operator code both give 0. An unknown code
		// falls through to the same 0.
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return 0;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return 1;
		}
		if (operator.equals("46001") || operator.equals("46006")) {
			return 2;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
