// Stand-in for the AMap location SDK, written for this project; not the real SDK.
package com.amap.api.location;

/**
 * Provider names for LocationManagerProxy.requestLocationData.
 */
public class LocationProviderProxy {
	/** Network location (cell and Wi-Fi). */
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
