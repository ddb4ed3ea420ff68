// Stand-in for the Google Play services maps SDK, written for this project; not the real SDK.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Availability check. This machine has no Play services, so the answer is SERVICE_MISSING unless
 * {@link #setStandInAvailable(boolean)} says otherwise (the stand-in map classes work either way).
 */
public class GooglePlayServicesUtil {

	private static volatile boolean sAvailable = false;

	public static void setStandInAvailable(boolean available) {
		sAvailable = available;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return sAvailable ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}
}
