/*
 * Backend stand-in (test code, not the real server): the "code" values it answers with.
 */
package com.evsarex.stub.backend;

/**
 * Codes of the envelope. Those marked "app" are codes the app's code tests for by name; the others
 * were picked by the stand-in in the same shape ("mx" + 7 digits).
 */
public final class Codes {

	private Codes() {
	}

	/** Success (every reply carries a code; some screens read it before checking result). */
	public static final String OK = "mx0000000";
	/** A parameter is missing or malformed. */
	public static final String BAD_PARAM = "mx0000400";
	/** No session: headers userId/token missing or not a live login. */
	public static final String NOT_LOGGED_IN = "mx0000401";
	/** The userId parameter is not the session's user. */
	public static final String NOT_YOUR_ACCOUNT = "mx0000403";
	/** No such URL (sent with HTTP 404). */
	public static final String NO_SUCH_URL = "mx0000404";
	/** URL known, method not (sent with HTTP 405). */
	public static final String BAD_METHOD = "mx0000405";
	/** The stand-in itself failed (sent with HTTP 500). */
	public static final String SERVER_ERROR = "mx0000500";

	/** Phone number already registered (register: checkphoneno and reg/evsarex). */
	public static final String PHONE_REGISTERED = "mx1117010";
	/** Verification code does not match. */
	public static final String CODE_WRONG = "mx1117020";
	/** No verification code sent to that phone/e-mail, or it expired (10 min) or was used. */
	public static final String CODE_MISSING = "mx1117021";
	/** app: a code was sent to that target less than 60 s ago; the earlier code stays valid. */
	public static final String CODE_ALREADY_SENT = "mx1117032";
	/** Password not 6-16 characters. */
	public static final String PASSWORD_FORMAT = "mx1117041";
	/** Forgotten password: no account with that phone/e-mail. */
	public static final String ACCOUNT_NOT_REGISTERED = "mx1117050";

	/** app: wrong password. */
	public static final String WRONG_PASSWORD = "mx1412011";
	/** Login: no account with that phone/e-mail. */
	public static final String ACCOUNT_NOT_FOUND = "mx1412012";
	/** An RSA field (userpass, newpassword, hash) could not be decrypted. */
	public static final String BAD_CIPHER = "mx1412013";

	/** app: that third-party account (thirdPartyId + account) is already linked to a user. */
	public static final String THIRD_PARTY_LINKED = "mx2020005";

	/** Unbind: that client id is not bound to the user. */
	public static final String CID_NOT_BOUND = "mx1301004";
	/** No chat group with that id. */
	public static final String NO_SUCH_ROOM = "mx1501004";
	/** City code lookup: no such city. */
	public static final String NO_SUCH_CITY = "mx1601004";
}
