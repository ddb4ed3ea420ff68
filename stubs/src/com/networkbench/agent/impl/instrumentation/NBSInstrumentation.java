// Stand-in for the NetworkBench (Tingyun) monitoring agent SDK, written for this project; not the real SDK.
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Network calls routed through the monitoring agent. The request goes out exactly as the plain
 * call would send it; the real agent also measures it.
 */
public class NBSInstrumentation {

	private NBSInstrumentation() {
	}

	/** Runs the request on the client and returns its response. */
	public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/** Returns the connection itself, still unconnected, for the caller to use. */
	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
