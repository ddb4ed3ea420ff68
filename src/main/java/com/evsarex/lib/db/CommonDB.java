package com.evsarex.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper base with simple table operations on one writable connection. Every
 * operation opens the connection itself if needed, so callers may skip open().
 */
public abstract class CommonDB extends SQLiteOpenHelper {

	private SQLiteDatabase mDatabase;

	public CommonDB(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/** Opens (or reuses) the writable database. */
	public synchronized SQLiteDatabase open() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	@Override
	public synchronized void close() {
		super.close();
		mDatabase = null;
	}

	/**
	 * Updates the rows whose keyColumn equals the value of keyColumn in values, and inserts values
	 * as a new row when none matched (or values has no key). Returns the number of rows updated,
	 * or 1 for an insert (0 when the insert failed).
	 */
	public synchronized int updateOrInsert(String table, ContentValues values, String keyColumn) {
		SQLiteDatabase db = open();
		Object key = values.get(keyColumn);
		if (key != null) {
			int updated = db.update(table, values, keyColumn + "=?", new String[] { key.toString() });
			if (updated > 0) {
				return updated;
			}
		}
		return db.insert(table, null, values) == -1 ? 0 : 1;
	}

	/** True when a table with this name exists. */
	public synchronized boolean tabIsExist(String table) {
		if (table == null || table.trim().length() == 0) {
			return false;
		}
		Cursor c = null;
		try {
			c = open().rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table.trim() });
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Deletes every row of the table; returns the number removed. */
	public synchronized int deleteAll(String table) {
		return open().delete(table, "1", null);
	}

	/** Deletes the rows whose column equals value; returns the number removed. */
	public synchronized int deleteAll(String table, String column, String value) {
		return open().delete(table, column + "=?", new String[] { value });
	}

	/** All rows and columns of the table in stored order. The caller closes the cursor. */
	public synchronized Cursor queryAll(String table) {
		return open().query(table, null, null, null, null, null, null);
	}
}
