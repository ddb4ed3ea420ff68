// Stand-in for the AMap location SDK, written for this project; not the real SDK.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * A location answer: the position with its address parts, and its status in getAMapException().
 * Address parts that are not known are "" (never null).
 */
public class AMapLocation extends Location {
	private final AMapLocException status;
	private final String country;
	private final String city;
	private final String district;
	private final String street;

	/** A fix with its address parts; the status has error code 0. */
	AMapLocation(Location fix, String country, String city, String district, String street) {
		super(fix);
		this.status = new AMapLocException(0, "success");
		this.country = nonNull(country);
		this.city = nonNull(city);
		this.district = nonNull(district);
		this.street = nonNull(street);
	}

	/** A failure from the provider, with no position. */
	AMapLocation(String provider, AMapLocException status) {
		super(provider);
		this.status = status;
		this.country = "";
		this.city = "";
		this.district = "";
		this.street = "";
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** The status: getErrorCode() is 0 for a fix. */
	public AMapLocException getAMapException() {
		return status;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
