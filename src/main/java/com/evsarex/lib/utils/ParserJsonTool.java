package com.evsarex.lib.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that give null (or "") instead of throwing.
 */
public class ParserJsonTool {

	/** Parses text as a JSON object; null when the text is null or not an object. */
	public static JSONObject createJSONObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The array under key, or null when it is missing or not an array. */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/** The value under key as text, or "" when it is missing or null. */
	public static String getString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}
}
