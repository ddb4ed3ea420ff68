// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * The details of one place (this stand-in holds no more than PoiItem).
 */
public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		super(poiId, latLonPoint, title, snippet);
	}
}
