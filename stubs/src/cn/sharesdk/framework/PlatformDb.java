// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A platform's stored authorization: string values by key, kept in memory for as long as the
 * process runs. exportData and importData carry them as one JSON object.
 */
public class PlatformDb {
	static final String KEY_TOKEN = "token";
	static final String KEY_USER_NAME = "nickname";
	static final String KEY_USER_ID = "userID";

	private final String platformName;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	/** Sets one value, replacing any value already under the key. */
	public synchronized void put(String key, String value) {
		values.put(key, value);
	}

	/** The value under the key, or null. */
	public synchronized String get(String key) {
		return values.get(key);
	}

	/**
	 * All values as a JSON object text, such as {"token":"abc","recordId":"42"}, or "" when
	 * nothing is stored.
	 */
	public synchronized String exportData() {
		if (values.isEmpty()) {
			return "";
		}
		return new JSONObject(values).toString();
	}

	/**
	 * Stores every member of a JSON object text, as exportData wrote it, under its own key (each
	 * value as its string form), replacing values with the same keys. Text that is not a JSON
	 * object changes nothing.
	 */
	public synchronized void importData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, object.isNull(key) ? null : object.get(key).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getToken() {
		return get(KEY_TOKEN);
	}

	public String getUserName() {
		return get(KEY_USER_NAME);
	}

	public String getUserId() {
		return get(KEY_USER_ID);
	}

	/** The name of the platform this db belongs to, such as "SinaWeibo". */
	public String getPlatformNname() {
		return platformName;
	}

	/** Whether a non-empty token is stored. */
	synchronized boolean hasToken() {
		String token = values.get(KEY_TOKEN);
		return token != null && token.length() > 0;
	}

	/** Forgets every stored value. */
	synchronized void clear() {
		values.clear();
	}
}
