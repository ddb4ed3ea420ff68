/*
 * Wraps an AMap MapView behind MXCommonMapView. The constructor builds the view, and initMap
 * centers it at zoom 15 with one fixed marker. Each lifecycle method forwards to the MapView and
 * prints, rather than throws, any failure.
 */
package com.drasarel.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.vellarex.evsarex.R;

/**
 * AMap地图调用
 */
public class AMapView extends MXCommonMapView {

	private Context context = null;
	private MapView mapView = null;

	public AMapView(Context context) {
		this.context = context;
		initMapView();
	}

	private void initMapView() {
		mapView = new MapView(context);
	}

	@Override
	public View getMapView() {
		return mapView;
	}

	@Override
	public void initMap(double latitude, double longitude) {
		LatLng latLng = new LatLng(latitude, longitude);

		AMap aMap = mapView.getMap();
		// Clearing first means repeated initMap calls leave only the newest marker.
		aMap.clear();
		aMap.animateCamera(CameraUpdateFactory
				.newLatLngZoom(latLng, 15));

		// An anchor of 0.5, 0.5 centers the icon on the point instead of placing its bottom edge
		// there.
		MarkerOptions markerOptios = new MarkerOptions().anchor(0.5f, 0.5f)
				.position(latLng).draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point));
		aMap.addMarker(markerOptios);
		aMap.getUiSettings().setLogoPosition(2);
		aMap.getUiSettings().setZoomControlsEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
		   mapView.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		try {
		   mapView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
		   mapView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unlike the other lifecycle forwards, which catch Exception, this one catches only
		// OutOfMemoryError.
		try {
		  mapView.onDestroy();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
		   mapView.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
