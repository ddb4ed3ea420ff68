package com.evsarex.lib.view.swipemenulistview;

/** Told when a SwipeMenuRefreshListView is pulled down to refresh or pulled up for the next page. */
public interface OnRefreshListener {
	void onRefresh();

	void onNext();
}
