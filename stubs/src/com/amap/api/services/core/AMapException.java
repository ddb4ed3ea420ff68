// Stand-in for the AMap search services SDK, written for this project; not the real SDK.
package com.amap.api.services.core;

/**
 * Error of a search request.
 */
public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
