// Stand-in for the AMap location SDK, written for this project; not the real SDK.
package com.amap.api.location.core;

/**
 * Status of a location answer: error code 0 for a fix, any other code for a failure.
 */
public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
