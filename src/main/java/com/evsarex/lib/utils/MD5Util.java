package com.evsarex.lib.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text, used for request MACs.
 */
public class MD5Util {

	private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes of str as 32 hex digits, upper case when upper is true. For example
	 * "abc" gives "900150983cd24fb0d6963f7d28e17f72". A null str is hashed as "".
	 */
	public static String getMD5ofStr(String str, boolean upper) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX_LOWER[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX_LOWER[digest[i] & 0x0f];
			}
			String hex = new String(out);
			return upper ? hex.toUpperCase() : hex;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
