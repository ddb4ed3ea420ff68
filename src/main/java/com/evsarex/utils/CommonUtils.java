package com.evsarex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small device helpers.
 */
public class CommonUtils {

	/** dp value in pixels for this screen, rounded, e.g. 5 at density 2 gives 10. */
	public static int dip_To_px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** True when a package with this name is installed, e.g. "com.tencent.mm". */
	public static boolean checkAppIsInstall(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
