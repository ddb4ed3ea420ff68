package com.drasarel.map;

import android.os.Bundle;
import android.view.View;

/**
 * A map view a screen can host without knowing which map SDK draws it: it hands out its view,
 * centres on a point with a marker, and takes the host's lifecycle calls.
 */
public abstract class MXCommonMapView {

	/** The view to put in the screen's layout. */
	public abstract View getMapView();

	/** Centres the map on the point and marks it. */
	public abstract void initMap(double latitude, double longitude);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void onSaveInstanceState(Bundle outState);
}
