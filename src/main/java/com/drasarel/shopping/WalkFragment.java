package com.drasarel.shopping;

import android.os.Bundle;

import com.evsarex.base.DrasarelBaseFragment;
import com.vellarex.evsarex.R;

/**
 * 散步: the "walk" tab beside the market tab of the shopping hub (ShoppingSelectActivity,
 * FragmentStroll). The backend address of its feed is not known, so the tab shows only its
 * empty page.
 */
public class WalkFragment extends DrasarelBaseFragment {

	/**
	 * Where the tab was opened from: 1 when the home page asked for the walk tab, else 0.
	 */
	private int from = 0;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_walk);
	}

	public void setFrom(int from) {
		this.from = from;
	}
}
