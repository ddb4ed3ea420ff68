/*
 * A ContentProvider that answers every query with a one-row cursor whose single DATA column holds
 * the static photo path. Code that resolves a picked image through MediaStore therefore receives
 * whatever path the test assigned. Insert, delete and update change nothing.
 */
package com.vellarex.evsarex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The device's gallery in tests: one photo, at the path the test sets (register it for MediaStore.AUTHORITY). */
public class DeviceGallery extends ContentProvider {
	/**
	 * Static, so it is shared by every instance and every test. Until a test assigns it, the
	 * returned row holds null.
	 */
	static String photo;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// The URI, projection, selection and sort order are all ignored, so any query returns this
		// same single row.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		c.addRow(new Object[] { photo });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
