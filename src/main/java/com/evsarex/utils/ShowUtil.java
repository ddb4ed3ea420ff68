package com.evsarex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.evsarex.lib.volley.MXBaseBean;
import com.vellarex.evsarex.R;

/**
 * Toasts, screen size and debug logging used across the screens.
 */
public class ShowUtil {

	private static final String TAG = "ShowUtil";

	/** Which side of the screen getScreenSize measures. */
	public enum ScreenEnum {
		WIDTH, HEIGHT
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the text of the string resource named by a server result code, e.g. "mx1101029"
	 * shows R.string.mx1101029. A null code, or one with no such resource, shows the generic
	 * server error.
	 */
	public static void showResutToast(Context context, String code) {
		int resId = 0;
		if (code != null && code.length() > 0) {
			resId = context.getResources().getIdentifier(code, "string", context.getPackageName());
		}
		showToast(context, resId != 0 ? resId : R.string.mx_server_error);
	}

	/**
	 * Toast for a failed request: a parsed MXBaseBean shows the text for its code (see
	 * showResutToast); no reply (status -1), null data or any other data shows the generic server
	 * error.
	 */
	public static void showHttpRequestErrorResutToast(Context context, int httpStatusCode, Object data) {
		if (httpStatusCode != -1 && data instanceof MXBaseBean) {
			showResutToast(context, ((MXBaseBean) data).getCode());
		} else {
			showToast(context, R.string.mx_server_error);
		}
	}

	/** Screen width or height in pixels. */
	public static int getScreenSize(Context context, ScreenEnum which) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return which == ScreenEnum.HEIGHT ? dm.heightPixels : dm.widthPixels;
	}

	/** Debug log tagged with the context's class name. */
	public static void log(Context context, String msg) {
		log(context == null ? TAG : context.getClass().getSimpleName(), msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
