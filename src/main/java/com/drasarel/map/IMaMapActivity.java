/*
 * initView reads the point and address and gets the map fragment's AMap; onCreate then adds the
 * marker and zooms to it. Tapping navigate collects the installed known map apps and passes them,
 * with the marker, to ChoiceMapDialog.
 */
package com.drasarel.map;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one place on the AMap 2D map (extras LOC_LAT, LOC_LON, LOC_ADDR, as MapUtil.gotoMap
 * passes them) and offers to open it in an installed map app through ChoiceMapDialog.
 */
public class IMaMapActivity extends DrasarelBaseActivity implements View.OnClickListener {

	/** Map apps ChoiceMapDialog knows how to open. */
	private static final String[] MAP_PACKAGES = { "com.autonavi.minimap", "com.baidu.BaiduMap",
			"com.google.android.apps.maps" };

	private ImageView mBack;
	private TextView title;
	private TextView mAddress;
	private TextView mNavigate;
	private AMap mMap;
	/**
	 * Null until showPlace adds it; onClick takes null to mean no point is on the map.
	 */
	private Marker mMarker;
	/**
	 * Both stay 0 when the extras are missing.
	 */
	private double latitude;
	private double longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_map);
		// Uses mMap, which initView sets, so it must run after initView.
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
		// mMap may be null here; showPlace checks for that and then adds no marker.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.im_map))
				.getMap();
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mNavigate.setOnClickListener(this);
	}

	/** Centres the map on the place and marks it; the marker carries the address. */
	private void showPlace() {
		if (mMap == null) {
			return;
		}
		LatLng latLng = new LatLng(latitude, longitude);
		mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(address)
				.snippet(address).draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point)));
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
	}

	/** The installed map apps among MAP_PACKAGES, with their labels and icons. */
	private List<MapBean> getInstalledMaps() {
		List<MapBean> maps = new ArrayList<MapBean>();
		PackageManager pm = getPackageManager();
		// The list keeps the order of MAP_PACKAGES.
		for (String pkg : MAP_PACKAGES) {
			try {
				// Throws NameNotFoundException for a package that is not installed; the catch
				// skips it, leaving that app out.
				ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
				maps.add(new MapBean(pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info), pkg));
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return maps;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.im_map_navigate:
			List<MapBean> maps = getInstalledMaps();
			// A missing marker means the map never showed the point, so the same toast covers both
			// having no map app and having nothing to navigate to.
			if (maps.isEmpty() || mMarker == null) {
				mToastor.showToast(R.string.map_no_app);
			} else {
				new ChoiceMapDialog(this, maps, mMarker).show();
			}
			break;
		default:
			break;
		}
	}
}
