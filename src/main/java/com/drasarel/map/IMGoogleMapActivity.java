/*
 * initView reads the point and address, shows the address and builds the map; onCreate then marks
 * the point once, if the map is ready. The navigate button hands the point to the Google Maps app
 * as a geo URI.
 */
package com.drasarel.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * Shows one place on the Google map (extras LOC_LAT, LOC_LON, LOC_ADDR, as MapUtil.gotoMap
 * passes them) and offers to open it in the Google Maps app.
 */
public class IMGoogleMapActivity extends DrasarelBaseActivity implements View.OnClickListener {

	private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

	private ImageView mBack;
	private TextView title;
	private TextView mAddress;
	private TextView mNavigate;
	private GoogleMapUtil mGoogleMap;
	/**
	 * Both stay 0 when the extras are missing.
	 */
	private double latitude;
	private double longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_googlemap);
		// Reads mGoogleMap, which initView sets, so it must run after initView.
		showPlace();
	}

	@Override
	protected void initView() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			latitude = b.getDouble("LOC_LAT");
			longitude = b.getDouble("LOC_LON");
			address = b.getString("LOC_ADDR");
		}
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.im_map_title);
		mAddress = (TextView) findViewById(R.id.im_map_addr);
		mAddress.setText(address == null ? "" : address);
		mNavigate = (TextView) findViewById(R.id.im_map_navigate);
		mGoogleMap = new GoogleMapUtil(this);
		mGoogleMap.InitMap(R.id.im_google_map);
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mNavigate.setOnClickListener(this);
	}

	/** Centres the map on the place and marks it with the address. */
	private void showPlace() {
		// Without a ready map nothing is marked and the camera stays put; showPlace is called only
		// from onCreate, so this is not tried again.
		if (mGoogleMap.mMap == null) {
			return;
		}
		LatLng latLng = new LatLng(latitude, longitude);
		mGoogleMap.mMap.addMarker(new MarkerOptions().position(latLng).title(address)
				.snippet(address).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		mGoogleMap.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.im_map_navigate:
			// The query repeats the point with the address in brackets as its label: 31.2, 121.5
			// and address A B give geo:31.2,121.5?q=31.2,121.5(A%20B).
			Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + ","
					+ longitude + (address == null ? "" : "(" + Uri.encode(address) + ")"));
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
			// Limits the intent to Google Maps, so other map apps are not offered.
			mapIntent.setPackage(GOOGLE_MAPS_PACKAGE);
			// resolveActivity returns null when no such app can take the intent, so a toast is
			// shown instead of a launch that would throw.
			if (mapIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(mapIntent);
			} else {
				mToastor.showToast(R.string.map_no_app);
			}
			break;
		default:
			break;
		}
	}
}
