package com.evsarex.lib.log;

import android.util.Log;

/**
 * App log front end: forwards to android.util.Log and can append a line to the log file kept by
 * WriteTextUtil.
 */
public class EvsaRexLog {

	/** Tag used by the message-only overload. */
	public static final String TAG = "EvsaRex";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Logs the text as an error and appends "tag: text" to the "EvsaRexLog" file of the day.
	 */
	public static void writeLogtoFile(String tag, String text) {
		Log.e(tag, String.valueOf(text));
		WriteTextUtil.writeLogTxt(null, "EvsaRexLog", tag + ": " + text);
	}
}
