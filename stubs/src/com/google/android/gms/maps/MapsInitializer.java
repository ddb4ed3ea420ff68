// Stand-in for the Google Play services maps SDK, written for this project; not the real SDK.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Prepares the factories; the stand-in needs nothing prepared.
 */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
