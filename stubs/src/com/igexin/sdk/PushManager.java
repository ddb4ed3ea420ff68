// Stand-in for the Getui push SDK, written for this project; not the real SDK.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Push client of the app. No push server can be reached from this stand-in: no message ever
 * arrives, and feedback is accepted but goes nowhere.
 */
public class PushManager {
	private static PushManager instance;

	private boolean pushOn = true;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Reports what the user did with a pushed message (actionId is the app's own code). Returns
	 * false when the context, task id or message id is missing, or push has been turned off;
	 * true otherwise.
	 */
	public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		if (context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
			return false;
		}
		return pushOn;
	}

	/** Stops push for this device. */
	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}
}
