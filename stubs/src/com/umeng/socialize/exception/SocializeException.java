// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.exception;

/**
 * Error reported by the social service.
 */
public class SocializeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
