/*
 * Gives PullToRefreshBase a ListView and decides when a pull may begin, from the list's first and
 * last visible rows. The base calls createRefreshableView from its own constructor. It asks the
 * two readiness checks on each move past the touch slop.
 */
package com.evsarex.lib.view.RefreshScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsarex.lib.R;

/**
 * Pull-to-refresh around a ListView. The list always starts with one empty, unclickable header
 * row of its own, so item click positions are one past the adapter's indexes (callers read
 * position - 1); header views callers add come after it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(R.id.listview);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// A list with only header and footer rows counts as ready both ways, so an empty list can
		// still be pulled. For example, the blank header, no footers and an empty adapter give a
		// count of 1, which is not above 1 + 0.
		if (listView.getCount() <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
			return true;
		}
		View first = listView.getChildAt(0);
		// Ready only while position 0, the blank header row, is shown and its top has not scrolled
		// above the top padding. A null first child, as before the first layout, gives false.
		return listView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getCount() <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// Ready only while the last row is visible and its bottom lies within the bottom padding.
		// The child is null when no rows are laid out.
		return listView.getLastVisiblePosition() == listView.getCount() - 1 && last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
