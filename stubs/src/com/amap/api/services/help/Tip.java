// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.help;

/**
 * One input suggestion: a place name and its district.
 */
public class Tip {

	private final String name;
	private final String district;

	public Tip(String name, String district) {
		this.name = name;
		this.district = district;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}
}
