/*
 * Backend stand-in (test code, not the real services): the map web service that the AMap search
 * and location stand-ins ask (host restapi.amap.com) and Google's Places search that the app asks
 * over https (host maps.googleapis.com), both pointed here by stubs/hosts, answering from the
 * places in stubs/backend/data/places.json.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.WebService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Place search by text or around a point, input tips and reverse geocoding, in the service's own answers. */
final class MapApi {

	/** Google's Places search near a point, as GoogleMapActivity asks it. */
	static final String PLACES_NEARBY = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";

	/** How far (metres) the nearest known place may be for reverse geocoding to name its area. */
	private static final double REGEO_RANGE = 20000;

	private MapApi() {
	}

	static void routes() {
		Backend.route("GET", WebService.PLACE_TEXT, MapApi::placeText);
		Backend.route("GET", WebService.PLACE_AROUND, MapApi::placeAround);
		Backend.route("GET", WebService.INPUT_TIPS, MapApi::inputTips);
		Backend.route("GET", WebService.REGEO, MapApi::regeo);
		Backend.route("GET", PLACES_NEARBY, MapApi::placesNearby);
	}

	/** GET place/text: keywords (in name, address or city; empty = all), city, offset, page (from 1). */
	static Reply placeText(Call c) {
		return pois(matching(c), c);
	}

	/** GET place/around: as place/text, within radius metres of location "lng,lat", nearest first. */
	static Reply placeAround(Call c) {
		final double[] centre = point(c.need("location"));
		double radius = c.optLong("radius", 3000);
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject place : matching(c)) {
			if (metres(centre, place) <= radius) {
				near.add(place);
			}
		}
		near.sort(Comparator.comparingDouble(p -> metres(centre, p)));
		return pois(near, c);
	}

	/** GET assistant/inputtips: names containing keywords (in the city when one is given), with their district. */
	static Reply inputTips(Call c) {
		String keywords = c.optText("keywords");
		JSONArray tips = new JSONArray();
		for (JSONObject place : places()) {
			if (keywords.length() > 0 && place.getString("name").contains(keywords) && inCity(c, place)) {
				JSONObject tip = new JSONObject(true);
				tip.put("name", place.getString("name"));
				tip.put("district", place.getString("pname") + place.getString("cityname") + place.getString("adname"));
				tip.put("location", place.getString("location"));
				tips.add(tip);
			}
		}
		JSONObject answer = status();
		answer.put("count", String.valueOf(tips.size()));
		answer.put("tips", tips);
		return json(answer);
	}

	/** GET geocode/regeo: the address parts of the known place nearest to location "lng,lat" (empty when none is near). */
	static Reply regeo(Call c) {
		double[] at = point(c.need("location"));
		JSONObject nearest = null;
		for (JSONObject place : places()) {
			if (metres(at, place) <= REGEO_RANGE && (nearest == null || metres(at, place) < metres(at, nearest))) {
				nearest = place;
			}
		}
		JSONObject parts = new JSONObject(true);
		parts.put("country", nearest == null ? "" : nearest.getString("country"));
		parts.put("province", nearest == null ? "" : nearest.getString("pname"));
		parts.put("city", nearest == null ? "" : nearest.getString("cityname"));
		parts.put("district", nearest == null ? "" : nearest.getString("adname"));
		JSONObject street = new JSONObject(true);
		street.put("street", nearest == null ? "" : nearest.getString("street"));
		parts.put("streetNumber", street);
		JSONObject regeocode = new JSONObject(true);
		regeocode.put("addressComponent", parts);
		JSONObject answer = status();
		answer.put("regeocode", regeocode);
		return json(answer);
	}

	/**
	 * GET place/nearbysearch/json: the places within radius metres of location "lat,lng" whose
	 * name holds name (when given, in any case), nearest first, as {results:[{name, vicinity, geometry:
	 * {location:{lat, lng}}}], status} (status ZERO_RESULTS when none).
	 */
	static Reply placesNearby(Call c) {
		String[] at = c.need("location").split(",");
		final double[] centre = { Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()) };
		double radius = c.optLong("radius", 5000);
		String name = c.optText("name").toLowerCase(Locale.ROOT);
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject place : places()) {
			if (metres(centre, place) <= radius && place.getString("name").toLowerCase(Locale.ROOT).contains(name)) {
				near.add(place);
			}
		}
		near.sort(Comparator.comparingDouble(p -> metres(centre, p)));
		JSONArray results = new JSONArray();
		for (JSONObject place : near) {
			double[] p = point(place.getString("location"));
			JSONObject location = new JSONObject(true);
			location.put("lat", p[0]);
			location.put("lng", p[1]);
			JSONObject geometry = new JSONObject(true);
			geometry.put("location", location);
			JSONObject result = new JSONObject(true);
			result.put("name", place.getString("name"));
			result.put("vicinity", place.getString("address") + ", " + place.getString("cityname"));
			result.put("geometry", geometry);
			results.add(result);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("html_attributions", new JSONArray());
		answer.put("results", results);
		answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		return json(answer);
	}

	private static List<JSONObject> places() {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : DataFile.load("places.json")) {
			all.add((JSONObject) o);
		}
		return all;
	}

	/** The places whose name, address or city holds the keywords, in the city asked for. */
	private static List<JSONObject> matching(Call c) {
		String keywords = c.optText("keywords");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject place : places()) {
			boolean text = keywords.length() == 0 || place.getString("name").contains(keywords)
					|| place.getString("address").contains(keywords) || place.getString("cityname").contains(keywords);
			if (text && inCity(c, place)) {
				found.add(place);
			}
		}
		return found;
	}

	/** No city asked for, or the place's city and the one asked for name the same city ("广州" or "广州市"). */
	private static boolean inCity(Call c, JSONObject place) {
		String city = c.optText("city");
		String name = place.getString("cityname");
		return city.length() == 0 || name.contains(city) || city.contains(name);
	}

	/** One page (offset per page, page from 1) of the places, with the count of all. */
	private static Reply pois(List<JSONObject> all, Call c) {
		int size = (int) c.optLong("offset", 20);
		int page = (int) c.optLong("page", 1);
		JSONArray pois = new JSONArray();
		pois.addAll(MarketApi.page(all, (page - 1) * size, size));
		JSONObject answer = status();
		answer.put("count", String.valueOf(all.size()));
		answer.put("pois", pois);
		return json(answer);
	}

	private static JSONObject status() {
		JSONObject answer = new JSONObject(true);
		answer.put("status", "1");
		answer.put("info", "OK");
		return answer;
	}

	private static Reply json(JSONObject answer) {
		return Reply.file(JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	/** A "lng,lat" location as {lat, lng}. */
	private static double[] point(String location) {
		String[] parts = location.split(",");
		if (parts.length != 2) {
			throw new Call.Fail(Codes.BAD_PARAM, "location must be lng,lat: " + location);
		}
		return new double[] { Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()) };
	}

	private static double metres(double[] at, JSONObject place) {
		double[] p = point(place.getString("location"));
		return MarketApi.metres(at[0], at[1], p[0], p[1]);
	}
}
