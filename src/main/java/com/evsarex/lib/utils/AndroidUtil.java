package com.evsarex.lib.utils;

import android.os.Build;
import android.util.Log;

/**
 * Device description for feedback requests and crash logs.
 */
public class AndroidUtil {

	private static final String TAG = "AndroidUtil";

	/**
	 * Several lines naming the device and the Android version, also written to the log. For
	 * example "Product Model: Pixel 7\nManufacturer: Google\nAndroid: 14 (SDK 34)\n...".
	 */
	public static String printSystemInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("Product Model: ").append(Build.MODEL).append("\n");
		sb.append("Manufacturer: ").append(Build.MANUFACTURER).append("\n");
		sb.append("Brand: ").append(Build.BRAND).append("\n");
		sb.append("Device: ").append(Build.DEVICE).append("\n");
		sb.append("Android: ").append(Build.VERSION.RELEASE)
				.append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
		sb.append("Build: ").append(Build.DISPLAY).append("\n");
		String info = sb.toString();
		Log.i(TAG, info);
		return info;
	}

	/**
	 * One line with manufacturer, model and Android release, e.g. "Google Pixel 7, Android 14".
	 */
	public static String getSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}
}
