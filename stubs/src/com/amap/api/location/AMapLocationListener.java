// Stand-in for the AMap location SDK, written for this project; not the real SDK.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the answers of LocationManagerProxy.requestLocationData.
 */
public interface AMapLocationListener extends LocationListener {
	/** A fix (error code 0) or a failure (any other code). */
	void onLocationChanged(AMapLocation location);
}
