package com.evsarex.common.secure;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts secrets (passwords, the third-party login hash) with the server's RSA public key before
 * they are sent: RSA/ECB/PKCS1Padding, output Base64 without line breaks. Only the server, which
 * holds the private key, can read them.
 */
public class RSAUtil {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** The server's public key, X.509 (SubjectPublicKeyInfo) DER in Base64. */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA30bTRn0GgA5tDgQoIcsvLzbA+WuSYc5yx/xfLuXvwqfYjP9INF5+TbnFGH34bQ/rVlXqybcG++ZlHXKuRqY8ZfmlL7hHrw6I7dsRR2ai0U1ezOzc1RoQv35Fyu3ysLBMu9AYjOsDZu72ttcDULBaBPMtWhMW4Nmv4Vbjytcc5dr0QwEw8yQqDAPl9TQV3Czllo8oowx1vTSRFLOVVJDEQFuf66S71VLY9tcInGB43w5Ny/+pBwRAC4chFic4YEjpcoqjeRzkzfIorgqWhRJ6PM39+hj0fF4Sq9ypLH1neHErczGScKkOt5dwTmRqBzIxbKbtOWpGd3DAL5BltQKpYQIDAQAB";

	private static PublicKey sPublicKey;

	private static synchronized PublicKey getPublicKey() throws Exception {
		if (sPublicKey == null) {
			byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			sPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
		}
		return sPublicKey;
	}

	/**
	 * Encrypts the UTF-8 bytes of text. Returns null for null text or when encryption fails (a null
	 * value is left out of the request, so the server reports the field as missing).
	 */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
