// Stand-in for the Google Play services maps SDK, written for this project; not the real SDK.
package com.google.android.gms.common;

/**
 * Thrown when Play services are needed but missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
		this.errorCode = errorCode;
	}
}
