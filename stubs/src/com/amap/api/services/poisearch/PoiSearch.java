// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Place search, asked of the map web service (WebService.PLACE_TEXT, or PLACE_AROUND when a
 * search bound is set) on a thread of its own. Each page comes back to the listener on the main
 * thread with code 0, or with code 27 (network error) and no result when the service could not
 * answer.
 */
public class PoiSearch {

	/** Code of an answer the service could not give. */
	private static final int ERROR_NETWORK = 27;

	private final Context context;
	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public Query getQuery() {
		return query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public SearchBound getBound() {
		return bound;
	}

	/** Asks for the page the query names and posts it to the listener. */
	public void searchPOIAsyn() {
		final Query q = query;
		final SearchBound b = bound;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				PoiResult found = null;
				try {
					found = search(q, b);
				} catch (IOException e) {
					Log.w("PoiSearch", "place search failed", e);
				}
				final PoiResult result = found;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(result, result == null ? ERROR_NETWORK : 0);
						}
					}
				});
			}
		}).start();
	}

	private static PoiResult search(Query q, SearchBound b) throws IOException {
		int size = q.getPageSize() > 0 ? q.getPageSize() : 20;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("keywords", q.getQueryString());
		params.put("city", q.getCity());
		params.put("offset", String.valueOf(size));
		params.put("page", String.valueOf(q.getPageNum() + 1));
		if (b != null && b.getCenter() != null) {
			params.put("location", b.getCenter().getLongitude() + "," + b.getCenter().getLatitude());
			params.put("radius", String.valueOf(b.getRange()));
		}
		JSONObject answer = WebService.get(params.containsKey("location") ? WebService.PLACE_AROUND
				: WebService.PLACE_TEXT, params);
		List<PoiItem> items = new ArrayList<PoiItem>();
		JSONArray pois = answer.optJSONArray("pois");
		for (int i = 0; pois != null && i < pois.length(); i++) {
			JSONObject poi = pois.optJSONObject(i);
			PoiItem item = new PoiItem(poi.optString("id"), WebService.point(poi.optString("location")),
					poi.optString("name"), poi.optString("address"));
			item.setProvinceName(poi.optString("pname"));
			item.setCityName(poi.optString("cityname"));
			item.setAdName(poi.optString("adname"));
			items.add(item);
		}
		int count = answer.optInt("count");
		return new PoiResult(q, (count + size - 1) / size, items);
	}

	/** Called with each page (code 0 = success) and with place details. */
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** What to search: text, category, city, page size and page number (from 0). */
	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;
		private boolean limitDiscount;
		private boolean limitGroupbuy;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setLimitDiscount(boolean limitDiscount) {
			this.limitDiscount = limitDiscount;
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
			this.limitGroupbuy = limitGroupbuy;
		}

		/** Same text, category and city (page settings aside). */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Query)) {
				return false;
			}
			Query other = (Query) o;
			return eq(queryString, other.queryString) && eq(category, other.category)
					&& eq(city, other.city);
		}

		@Override
		public int hashCode() {
			return (queryString + "|" + category + "|" + city).hashCode();
		}

		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	/** A circle around a point, radius in metres. */
	public static class SearchBound {
		private final LatLonPoint center;
		private final int range;
		private final boolean isDistanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.range = radiusInMeters;
			this.isDistanceSort = isDistanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}

		public int getRange() {
			return range;
		}

		public boolean isDistanceSort() {
			return isDistanceSort;
		}
	}
}
