package com.evsarex.lib.assist;

/**
 * Null and blank checks.
 */
public class Check {

	/** True for null and for text that is empty after trimming, e.g. "  ". */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
