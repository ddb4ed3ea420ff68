// Stand-in for the NetworkBench (Tingyun) monitoring agent SDK, written for this project; not the real SDK.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

/**
 * UI event tracing hooks. The real agent records the events for its monitoring reports; this
 * stand-in records nothing, and the caller's own handling goes on unchanged.
 */
public class NBSEventTrace {

	private NBSEventTrace() {
	}

	/** Called at the start of an onClick handler. */
	public static void onClickEvent(View view) {
	}

	/** Called at the start of an onTouch handler. */
	public static void onTouchEvent(View view, MotionEvent event) {
	}
}
