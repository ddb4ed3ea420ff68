package com.evsarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.utils.TelephoneUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Assorted helpers: dialling, dp conversion, app versions, network state, area codes, category
 * names and distances.
 */
public class ToolsUtils {

	/** Mean earth radius in kilometres. */
	private static final double EARTH_RADIUS_KM = 6371.0;

	/** Opens the dialer with the number filled in; the user still confirms the call. */
	public static void callPhone(Context context, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** dp value in pixels for this screen, rounded, e.g. 40 at density 3 gives 120. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Display name for a category or service code sent by the server: the string resource with
	 * that name, e.g. "mx2204143", or the code itself when there is none. Null gives "".
	 */
	public static String getCategoryName(Context context, String code) {
		if (code == null || code.length() == 0) {
			return "";
		}
		int resId = context.getResources().getIdentifier(code, "string", context.getPackageName());
		return resId != 0 ? context.getString(resId) : code;
	}

	/**
	 * Area code entry of the device's country (see TelephoneUtil.GetCountryID) from the bundled
	 * city database, falling back to China. Never null: when the database cannot be read the
	 * entry is code "+86", country "CN".
	 */
	public static AreaCodeBean getCountryZipCode(Context context) {
		String countryId = TelephoneUtil.GetCountryID(context);
		if (countryId == null || countryId.length() == 0) {
			countryId = "CN";
		}
		AreaCodeBean bean = null;
		try {
			DBCityMobileManager manager = new DBCityMobileManager(context);
			SQLiteDatabase db = manager.openDatabase();
			bean = manager.queryCountryZipCode(db, DBCityMobileManager.CITY_MOBILE_IN_CODE + "=?",
					new String[] { countryId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean == null || bean.getCode() == null || bean.getCode().length() < 2) {
			bean = new AreaCodeBean();
			bean.setCode("+86");
			bean.setIn_code("CN");
		}
		return bean;
	}

	/**
	 * Great-circle distance in kilometres between two points given as longitude and latitude in
	 * degrees, rounded to two decimals.
	 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2) - Math.toRadians(lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
		return new BigDecimal(km).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Height of the system status bar in pixels, 0 when unknown. */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** versionCode of an installed package as text, "" when it is not installed. */
	public static String getVersionCode(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** versionName of this app, "" when unknown. */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** True when the device reports an active, connected network. */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when this was already called today for the user; the first call of each day returns
	 * false. Today's date is stored per user id in the shared preferences.
	 */
	public static boolean isSameDay(Context context, String userId) {
		String key = "same_day_" + userId;
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		PreferencesHelper helper = new PreferencesHelper(context);
		boolean same = today.equals(helper.getString(key));
		if (!same) {
			helper.put(key, today);
		}
		return same;
	}
}
