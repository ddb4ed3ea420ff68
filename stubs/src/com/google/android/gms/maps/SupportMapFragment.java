// Stand-in for the Google Play services maps SDK, written for this project; not the real SDK.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment holding a map. The stand-in shows a plain grey area and hands out its GoogleMap model.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFE0E0E0);
		return view;
	}
}
