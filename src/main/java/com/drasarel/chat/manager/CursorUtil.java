/*
 * Static helpers read a named column from the cursor's current row and return a fallback value
 * when the cursor itself is null.
 */
package com.drasarel.chat.manager;

import android.database.Cursor;

public class CursorUtil {
	
	/**
	 * 获取表中String字段的值
	 */
	public  static String getString(Cursor cursor, String key) {
		// A null cursor yields an empty string rather than null; getInt and getLong return -1 in
		// that case.
		if (cursor == null) {
			return "";
		} else {
			return cursor.getString(cursor.getColumnIndex(key));
		}
	}

	/**
	 * 获取表中int字段的值
	 */
	public  static int getInt(Cursor cursor, String key) {
		if (cursor == null) {
			return -1;
		} else {
			return cursor.getInt(cursor.getColumnIndex(key));
		}
	}

	/**
	 * 获取表中long字段的值
	 */
	public  static long getLong(Cursor cursor, String key) {
		if (cursor == null) {
			return -1;
		} else {
			return cursor.getLong(cursor.getColumnIndex(key));
		}
	}
}
