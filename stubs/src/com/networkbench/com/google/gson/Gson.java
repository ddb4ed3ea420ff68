// Stand-in for the NetworkBench (Tingyun) monitoring agent SDK's bundled Gson, written for this project; not the real SDK.
package com.networkbench.com.google.gson;

/**
 * The agent's own copy of Gson. This stand-in hands each call on to com.google.gson.Gson with
 * its default settings (com.google.gson.Gson is final, so it is wrapped rather than extended).
 */
public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	/**
	 * Parses the JSON text into a new object of the class; null text gives null, and malformed
	 * text throws com.google.gson.JsonSyntaxException.
	 */
	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
