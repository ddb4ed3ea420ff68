package com.evsarex.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the number shown on the app's launcher icon. It sends the badge broadcast that launchers
 * with icon badges listen for (action android.intent.action.BADGE_COUNT_UPDATE, with the count,
 * this package and its launcher activity); launchers without badges ignore it.
 */
public class BadgeUtil {

	public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	private BadgeUtil() {
	}

	/**
	 * Shows count on the icon; 0 clears the badge. Does nothing when the app has no launcher
	 * activity.
	 */
	public static void setBadgeCount(Context context, int count) {
		if (context == null) {
			return;
		}
		if (count < 0) {
			count = 0;
		}
		String packageName = context.getPackageName();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		ComponentName component = launch.getComponent();
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", packageName);
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}
}
