// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a place search, with the query it answers and how many pages there are.
 */
public class PoiResult {

	private final PoiSearch.Query query;
	private final int pageCount;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, int pageCount, List<PoiItem> pois) {
		this.query = query;
		this.pageCount = pageCount;
		this.pois = new ArrayList<PoiItem>(pois);
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
