// Stand-in for the org.simple.eventbus library (an Android event bus), written for this project; not the real library.
package org.simple.eventbus;

/**
 * Where a receiver method runs.
 */
public enum ThreadMode {
	/** On the main (UI) thread. */
	MAIN,
	/** On the thread that posted the event. */
	POST
}
