/*
 * Backend stand-in (test code, not the real server): starts it for a test run.
 */
package com.evsarex.stub.backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * A JUnit RunListener (register it in surefire's configuration): when the run starts, the backend
 * stand-in is started once for this JVM unless it is up already.
 */
public class BackendListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}

	/** Starts the backend stand-in and its IM server if they are not running (for start commands outside JUnit too). */
	public static void start() {
		Backend.start();
		ImServer.start();
	}
}
