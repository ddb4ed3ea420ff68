/*
 * Wraps a GoogleMap taken from a SupportMapFragment in the given activity, with helpers to move
 * the camera, clear and add markers, and toggle an info window through a handler. InitMap must run
 * before the other helpers, since mMap stays null until then. animateCamera and addMyLocation skip
 * their call when mMap is null, while clear and showLocation do not check. mMap is public, so
 * callers such as the activity use it directly.
 */
package com.drasarel.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vellarex.evsarex.R;

public class GoogleMapUtil {

	public GoogleMap mMap;
	private BitmapFactory.Options options;
	private FragmentActivity context;

	public GoogleMapUtil(FragmentActivity context) {
		this.context = context;
		options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and has no alpha
		// channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	public void animateCamera(double mLatitude, double mLongitude,float zoom) {
		if (mMap != null) {
			LatLng locationGeo = new LatLng(mLatitude, mLongitude);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationGeo, zoom));
		}
	}

	public void clear() {
		mMap.clear();
	}
	

	public void InitMap(int FragmentId) {
		if (mMap == null) {
			// Repeat calls do nothing once mMap is set. If the fragment yields no map, setUpMap is
			// skipped and a later call tries again.
			mMap = ((SupportMapFragment) context.getSupportFragmentManager().findFragmentById(FragmentId)).getMap();
			if (mMap != null)
				setUpMap();
		}
	}

	
	public void showLocation(double mLatitude, double mLongitude) {
		LatLng center = new LatLng(mLatitude, mLongitude);
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 14));//14为放大倍数
	}
	private Marker curMarker = null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            if(curMarker != null){
            	if(msg.what == 0){
            		curMarker.hideInfoWindow();
            	}else{
            		curMarker.showInfoWindow();
            	}
            }
		}
	};

	public void addMyLocation(double lat,double lng) {
		if (mMap != null) {
			// Adds a marker with the location_marker icon and no title or snippet, so tapping it
			// has no text to show.
			mMap.addMarker(new MarkerOptions().position(new LatLng(lat,lng)).title(null)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).snippet(null));
		}
	}

	private void setUpMap() {
		mMap.setMyLocationEnabled(false);
		mMap.setIndoorEnabled(true);
		try {
			// If Play services are missing, the exception is only logged and the map keeps the
			// settings made above.
			MapsInitializer.initialize(context);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		System.out.println("resultCode="+resultCode);
		// True only for the SUCCESS code; any other code, such as a missing or outdated Play
		// services install, gives false.
		return resultCode == ConnectionResult.SUCCESS;
	}
}
