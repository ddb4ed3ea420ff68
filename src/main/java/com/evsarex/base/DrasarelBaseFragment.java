/*
 * Gives fragments an activity-like setup: the framework's onCreateView stores the inflater and
 * container, then calls the subclass hook, which inflates its layout through setContentView. If
 * the hook never calls setContentView, the fragment returns no view and findViewById gives null.
 */
package com.evsarex.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsarex.lib.assist.PreferencesHelper;

/**
 * Base of the app's fragments. Subclasses build their view in onCreateView(Bundle) with
 * setContentView(int); the framework's onCreateView returns that view.
 */
public class DrasarelBaseFragment extends Fragment {

	protected Context mContext;
	protected PreferencesHelper mHelper;
	private LayoutInflater mInflater;
	private ViewGroup mContainer;
	private View mContentView;

	/**
	 * Final so that subclasses use the Bundle hook; the inflater, container and context must be
	 * stored before it runs.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContainer = container;
		mContext = getActivity();
		mHelper = new PreferencesHelper(mContext);
		onCreateView(savedInstanceState);
		return mContentView;
	}

	protected void onCreateView(Bundle savedInstanceState) {
	}

	public void setContentView(int layoutResID) {
		// The container supplies layout params without attaching, since the framework adds the
		// returned view itself.
		mContentView = mInflater.inflate(layoutResID, mContainer, false);
	}

	public View getContentView() {
		return mContentView;
	}

	public View findViewById(int id) {
		return mContentView != null ? mContentView.findViewById(id) : null;
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	/**
	 * Only works while the fragment is attached to a DrasarelBaseActivity; other hosts fail the
	 * cast.
	 */
	public String spliceURL(String url) {
		return ((DrasarelBaseActivity) getActivity()).spliceURL(url);
	}
}
