package com.evsarex.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Country of the device's SIM or mobile network.
 */
public class TelephoneUtil {

	/**
	 * ISO 3166 country code in upper case, e.g. "CN", from the SIM, else from the registered
	 * network. Returns "" when neither is known.
	 */
	public static String GetCountryID(Context context) {
		String iso = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				iso = tm.getSimCountryIso();
				if (iso == null || iso.length() == 0) {
					iso = tm.getNetworkCountryIso();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iso == null ? "" : iso.trim().toUpperCase(Locale.US);
	}
}
