/*
 * Backend stand-in (test code, not the real server): the ad/location service, host ad, and the
 * pictures of the data files on the image host.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

/** City codes, the start picture and the data files' pictures. */
final class AdApi {

	/** A city: code, Chinese name, English name, longitude, latitude, open (served) or not. */
	private static final class City {
		final int code;
		final String csName;
		final String enName;
		final double lon;
		final double lat;
		final boolean open;

		City(int code, String csName, String enName, double lon, double lat, boolean open) {
			this.code = code;
			this.csName = csName;
			this.enName = enName;
			this.lon = lon;
			this.lat = lat;
			this.open = open;
		}
	}

	private static final City[] CITIES = {
			new City(440300, "深圳", "Shenzhen", 114.068634, 22.531464, true),
			new City(440100, "广州", "Guangzhou", 113.264385, 23.129112, true),
			new City(110100, "北京", "Beijing", 116.407526, 39.904030, false),
			new City(310100, "上海", "Shanghai", 121.473701, 31.230416, false),
			new City(810000, "香港", "Hong Kong", 114.169361, 22.319304, false),
	};

	private AdApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.GET_CITY_CODE_URL, AdApi::cityCode);
		Backend.route("GET", URLConfig.STARTPAGE, AdApi::startPage);
		// the operator's and merchants' pictures that the data files name
		for (String folder : new String[] {"ad", "banner", "act", "coupon", "goods", "shop", "subject"}) {
			Backend.route("GET", "http://image." + URLConfig.getMainUrl() + "/" + folder + "/%s", AdApi::picture);
		}
	}

	/** GET STARTPAGE (initpage/evsarex): the address of the start picture that initpage.json names. */
	static Reply startPage(Call c) {
		return Reply.ok(DataFile.load("initpage.json").getJSONObject(0).getString("picture"));
	}

	/** GET image host /&lt;folder&gt;/&lt;name&gt;: a picture from stubs/backend/data/&lt;folder&gt;. */
	static Reply picture(Call c) {
		String name = c.pathArg(0);
		byte[] bytes = DataFile.bytes(c.path.substring(1));
		return bytes == null ? Reply.http(404, Codes.NO_SUCH_URL, "no picture " + name)
				: Reply.file(bytes, name.endsWith(".png") ? "image/png" : "image/jpeg");
	}

	/**
	 * GET GET_CITY_CODE_URL (locations/cities/codes): the city named by cityCode, or by cityName
	 * (Chinese or English; a trailing 市 is ignored), or else the one nearest to longitude and
	 * latitude. Answers {cityCode, open}.
	 */
	static Reply cityCode(Call c) {
		City found = null;
		String code = c.optText("cityCode");
		String name = c.optText("cityName").replace("市", "").trim();
		if (code.length() > 0) {
			for (City city : CITIES) {
				if (String.valueOf(city.code).equals(code)) {
					found = city;
				}
			}
		} else if (name.length() > 0) {
			for (City city : CITIES) {
				if (city.csName.equals(name) || city.enName.equalsIgnoreCase(name)) {
					found = city;
				}
			}
		} else {
			double lon = c.needDouble("longitude");
			double lat = c.needDouble("latitude");
			double best = Double.MAX_VALUE;
			for (City city : CITIES) {
				double d = (city.lon - lon) * (city.lon - lon) + (city.lat - lat) * (city.lat - lat);
				if (d < best) {
					best = d;
					found = city;
				}
			}
		}
		if (found == null) {
			return Reply.fail(Codes.NO_SUCH_CITY, "no such city " + (code.length() > 0 ? code : name));
		}
		JSONObject data = new JSONObject(true);
		data.put("cityCode", found.code);
		data.put("open", found.open);
		return Reply.ok(data);
	}
}
