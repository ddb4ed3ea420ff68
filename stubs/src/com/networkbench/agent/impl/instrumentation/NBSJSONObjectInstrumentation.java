// Stand-in for the NetworkBench (Tingyun) monitoring agent SDK, written for this project; not the real SDK.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json calls routed through the monitoring agent; each one does the plain org.json work.
 */
public class NBSJSONObjectInstrumentation {

	private NBSJSONObjectInstrumentation() {
	}

	/** Parses the text as a JSON object, as new JSONObject(json) does. */
	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}

	/** Returns the object's compact JSON text. */
	public static String toString(JSONObject jsonObject) {
		return jsonObject.toString();
	}
}
