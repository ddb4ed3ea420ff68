/*
 * Holds one place with the same nesting as the JSON entry (place, then geometry, then location),
 * each level its own class.
 */
package com.drasarel.map;

import java.io.Serializable;

/**
 * One place of a Places nearby-search reply: name, vicinity (address line) and
 * geometry.location (lat, lng).
 */
public class GooglePOIBean implements Serializable {

	private static final long serialVersionUID = 4411820716347912655L;

	private String name;
	private String vicinity;
	/**
	 * Null when the entry had no geometry, so reading lat needs null checks on this and on
	 * getLocation.
	 */
	private Geometry geometry;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	/** Where the place is. */
	public static class Geometry implements Serializable {

		private static final long serialVersionUID = -3190265214873355620L;

		private Location location;

		public Location getLocation() {
			return location;
		}

		public void setLocation(Location location) {
			this.location = location;
		}
	}

	/** A point in degrees. */
	public static class Location implements Serializable {

		private static final long serialVersionUID = 6752308857166417370L;

		/**
		 * Both default to 0.0 when unset, which is also a real point, so these fields alone cannot
		 * tell a missing location from one at 0,0.
		 */
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}
	}
}
