package com.evsarex.lib.httpEngine;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS socket factory for the Apache client's "https" scheme: the platform's trusted certificates
 * (no trust store of its own) with browser-compatible host name checks.
 */
public class MSSLSocketFactory extends SSLSocketFactory {

	public MSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super((KeyStore) null);
		setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}
}
