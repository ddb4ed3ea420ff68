// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search. There is no map service behind this stand-in: it searches the places held in
 * {@link #getStandInPlaces()} (empty unless a test or the host adds some). A place matches when
 * its title, address line or city contains the query text (an empty text matches all), lies in the
 * query's city when one is given, and lies within the search bound when one is set. Answers come
 * back on the main thread with code 0, one page at a time.
 */
public class PoiSearch {

	private static final List<PoiItem> sPlaces = new ArrayList<PoiItem>();

	private final Context context;
	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	/** The places this stand-in searches (shared with Inputtips). */
	public static List<PoiItem> getStandInPlaces() {
		return sPlaces;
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

	/** Runs the search and posts the page the query asks for to the listener. */
	public void searchPOIAsyn() {
		final Query q = query;
		final List<PoiItem> found = new ArrayList<PoiItem>();
		synchronized (sPlaces) {
			for (PoiItem item : sPlaces) {
				if (matches(item, q)) {
					found.add(item);
				}
			}
		}
		int size = q.getPageSize() > 0 ? q.getPageSize() : 20;
		int pageCount = (found.size() + size - 1) / size;
		int from = Math.min(q.getPageNum() * size, found.size());
		int to = Math.min(from + size, found.size());
		final PoiResult result = new PoiResult(q, pageCount, found.subList(from, to));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private boolean matches(PoiItem item, Query q) {
		String text = q.getQueryString() == null ? "" : q.getQueryString();
		boolean textOk = text.length() == 0 || contains(item.getTitle(), text)
				|| contains(item.getSnippet(), text) || contains(item.getCityName(), text);
		boolean cityOk = q.getCity() == null || q.getCity().length() == 0
				|| contains(item.getCityName(), q.getCity()) || contains(q.getCity(), item.getCityName());
		boolean boundOk = bound == null || bound.getCenter() == null
				|| distance(bound.getCenter(), item.getLatLonPoint()) <= bound.getRange();
		return textOk && cityOk && boundOk;
	}

	private static boolean contains(String s, String part) {
		return s != null && part != null && part.length() > 0 && s.contains(part);
	}

	/** Great-circle distance in metres. */
	static double distance(LatLonPoint a, LatLonPoint b) {
		double r = 6371000d;
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude()))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1d, Math.sqrt(h)));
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
