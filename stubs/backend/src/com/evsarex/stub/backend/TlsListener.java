/*
 * Backend stand-in (test code, not the real server): the https side of the stand-in, for the
 * services the app reaches over https (Google's Places search, the shake token). It ends TLS and
 * hands the bytes to the stand-in's plain port. Its key is made at build time (pom.xml, keytool,
 * target/stub-tls/server.p12) and the test JVM trusts its certificate through
 * javax.net.ssl.trustStore (target/stub-tls/trust.p12).
 * The JDK reads the hosts file (jdk.net.hosts.file) through a channel that a thread's interrupt
 * closes, so a lookup on an interrupted thread fails and the failure is cached for a while; the
 * app's Places search restarts its request queue right after adding the request, which interrupts
 * the dispatcher that may be resolving the host. So the listener resolves the https hosts once, at
 * its start, and the test JVM keeps lookups for its life (sun.net.inetaddr.ttl=-1 in pom.xml).
 */
package com.evsarex.stub.backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Listens for https on 127.0.0.1 (port "backend.tlsPort", default 443). */
final class TlsListener {

	private TlsListener() {
	}

	/**
	 * Starts listening, each connection relayed to the plain port; returns null when there is no
	 * key ("backend.keystore" unset) or the port is taken already.
	 */
	static ServerSocket start(final int plainPort) {
		String keystore = System.getProperty("backend.keystore");
		if (keystore == null) {
			return null;
		}
		char[] password = System.getProperty("backend.keystorePassword", "").toCharArray();
		try {
			InetAddress.getByName(URI.create(MapApi.PLACES_NEARBY).getHost());
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			final ServerSocket server = tls.getServerSocketFactory().createServerSocket(
					Integer.getInteger("backend.tlsPort", 443), 50, InetAddress.getByName("127.0.0.1"));
			daemon(() -> {
				while (!server.isClosed()) {
					try {
						final Socket client = server.accept();
						final Socket plain = new Socket("127.0.0.1", plainPort);
						daemon(() -> relay(client, plain));
						daemon(() -> relay(plain, client));
					} catch (IOException e) {
						// closed, or one connection failed: go on with the next
					}
				}
			});
			return server;
		} catch (BindException e) {
			return null;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("https side of the stand-in not started", e);
		}
	}

	private static void daemon(Runnable work) {
		Thread t = new Thread(work, "backend-stand-in-tls");
		t.setDaemon(true);
		t.start();
	}

	/** Copies from one socket to the other until either ends, then closes both. */
	private static void relay(Socket from, Socket to) {
		byte[] buffer = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
