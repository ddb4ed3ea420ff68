// Stand-in for the Google Play services maps SDK, written for this project; not the real SDK.
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
