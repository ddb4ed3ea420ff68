package com.drasarel.map;

import android.content.Context;

/**
 * Makes the map view a screen shows a place on (the AMap 2D map, the only MXCommonMapView there
 * is).
 */
public class MXMapViewUtil {

	public static MXCommonMapView getMapView(Context context) {
		return new AMapView(context);
	}
}
