package com.evsarex.lib.assist;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts for one context. The singleton variants keep at most one of their toasts alive:
 * a new message cancels the previous one instead of queueing behind it.
 */
public class Toastor {

	private final Context mContext;
	private Toast mSingletonToast;

	public Toastor(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showSingletonToast(int resId) {
		showSingletonToast(mContext.getString(resId));
	}

	public void showSingletonToast(String text) {
		if (mSingletonToast != null) {
			mSingletonToast.cancel();
		}
		mSingletonToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mSingletonToast.show();
	}

	public void showLongToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}
}
