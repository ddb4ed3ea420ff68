package com.evsarex.lib.assist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on one SharedPreferences file. The one-argument constructor uses the shared
 * app file; the two-argument one keeps a separate file per name (for example per user id).
 * Missing keys read as "", 0, 0L or false.
 */
public class PreferencesHelper {

	/** File used when no name is given; BaseApplication reads this same file directly. */
	public static final String DEFAULT_NAME = "drasarel2.0pref";

	private final SharedPreferences mSp;

	public PreferencesHelper(Context context) {
		this(context, DEFAULT_NAME);
	}

	public PreferencesHelper(Context context, String name) {
		mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		mSp.edit().putLong(key, value).commit();
	}

	public void put(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns "" for a missing key, so callers may call String methods on the result directly.
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public long getLong(String key) {
		return mSp.getLong(key, 0L);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void remove(String key) {
		mSp.edit().remove(key).commit();
	}

	/** Empties the whole file. */
	public void clear() {
		mSp.edit().clear().commit();
	}
}
