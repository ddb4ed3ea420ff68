/*
 * Backend stand-in (test code, not the real server): the SMS and e-mail verification codes it
 * "sends". Every code is also printed to standard output.
 */
package com.evsarex.stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Codes sent, newest last. A code is valid for 10 minutes, until used, and only for its purpose
 * (registration or forgotten password). Tests read them with {@link Backend#lastCode(String)}.
 */
public final class Outbox {

	public static final String REGISTER = "register";
	public static final String FORGET = "forget";

	static final long RESEND_MS = 60 * 1000L;
	static final long VALID_MS = 10 * 60 * 1000L;

	static final class Sent {
		final String purpose;
		final String to;
		final String code;
		final long at;
		boolean used;

		Sent(String purpose, String to, String code, long at) {
			this.purpose = purpose;
			this.to = to;
			this.code = code;
			this.at = at;
		}
	}

	private static final List<Sent> SENT = new ArrayList<Sent>();
	private static final Random RANDOM = new Random();

	private Outbox() {
	}

	/**
	 * The key of a phone number or e-mail: an e-mail in lower case, a number as its digits only
	 * ("+86 138...", "86-138..." and "86138..." are the same target).
	 */
	public static String target(String to) {
		if (to == null) {
			return "";
		}
		to = to.trim();
		return to.indexOf('@') >= 0 ? to.toLowerCase() : to.replaceAll("[^0-9]", "");
	}

	/** Sends a new 6-digit code and returns it. */
	static String send(String purpose, String to) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Sent s = new Sent(purpose, target(to), code, System.currentTimeMillis());
		SENT.add(s);
		System.out.println("[backend stand-in] " + (s.to.indexOf('@') >= 0 ? "e-mail" : "SMS") + " to " + s.to
				+ " (" + purpose + "): code " + code);
		return code;
	}

	private static Sent latest(String purpose, String to) {
		String t = target(to);
		for (int i = SENT.size() - 1; i >= 0; i--) {
			Sent s = SENT.get(i);
			if (s.to.equals(t) && (purpose == null || s.purpose.equals(purpose))) {
				return s;
			}
		}
		return null;
	}

	/** True when a code for that purpose went to that target less than 60 s ago. */
	static boolean sentRecently(String purpose, String to) {
		Sent s = latest(purpose, to);
		return s != null && System.currentTimeMillis() - s.at < RESEND_MS;
	}

	/**
	 * Checks a code: null when it is the newest unused, unexpired code of that purpose for that
	 * target, otherwise the failure code (CODE_MISSING or CODE_WRONG).
	 */
	static String check(String purpose, String to, String code) {
		Sent s = latest(purpose, to);
		if (s == null || s.used || System.currentTimeMillis() - s.at > VALID_MS) {
			return Codes.CODE_MISSING;
		}
		return s.code.equals(code) ? null : Codes.CODE_WRONG;
	}

	/** Marks the newest code of that purpose for that target as used. */
	static void use(String purpose, String to) {
		Sent s = latest(purpose, to);
		if (s != null) {
			s.used = true;
		}
	}

	/** The newest code sent to that phone/e-mail for any purpose, or null (this copy's state). */
	static String lastCodeHere(String to) {
		Sent s = latest(null, to);
		return s == null ? null : s.code;
	}

	static void clear() {
		SENT.clear();
	}
}
