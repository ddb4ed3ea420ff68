// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The map web service that the search and location stand-ins ask: place search by text or
 * around a point, input tips and reverse geocoding, each an HTTP GET whose JSON answer has
 * status "1" on success. A run's hosts file points the service's host at the backend stand-in.
 */
public final class WebService {

	public static final String PLACE_TEXT = "http://restapi.amap.com/v3/place/text";
	public static final String PLACE_AROUND = "http://restapi.amap.com/v3/place/around";
	public static final String INPUT_TIPS = "http://restapi.amap.com/v3/assistant/inputtips";
	public static final String REGEO = "http://restapi.amap.com/v3/geocode/regeo";

	private WebService() {
	}

	/** Asks the service (not on the main thread); an unreachable service or a failed answer throws. */
	public static JSONObject get(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder(url);
		char sep = '?';
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (p.getValue() != null) {
				query.append(sep).append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
				sep = '&';
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != 200) {
				throw new IOException("map service answered HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			if (!"1".equals(answer.optString("status"))) {
				throw new IOException("map service failed: " + answer.optString("info"));
			}
			return answer;
		} catch (JSONException e) {
			throw new IOException("map service answer unreadable", e);
		} finally {
			connection.disconnect();
		}
	}

	/** A "lng,lat" location of the service as a point. */
	public static LatLonPoint point(String location) {
		String[] parts = location.split(",");
		return new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
	}
}
