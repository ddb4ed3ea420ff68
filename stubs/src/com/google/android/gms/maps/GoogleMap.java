// Stand-in for the Google Play services maps SDK, written for this project; not the real SDK.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model without a renderer: it keeps the camera position and the markers. A camera move
 * takes effect at once and is reported to the camera listener.
 */
public class GoogleMap {

	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0d, 0d), 2f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnCameraChangeListener cameraChangeListener;
	private boolean myLocationEnabled;
	private boolean indoorEnabled;

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target, update.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers now on the map. */
	public final List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public final void clear() {
		markers.clear();
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public final boolean setIndoorEnabled(boolean enabled) {
		indoorEnabled = enabled;
		return true;
	}

	public final boolean isIndoorEnabled() {
		return indoorEnabled;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** Told after each camera move. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}
}
