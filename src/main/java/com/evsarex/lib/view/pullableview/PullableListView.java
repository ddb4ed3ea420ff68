package com.evsarex.lib.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView for a PullToRefreshLayout. Its pull mode says which pulls it allows: -1 none, 0 both
 * (the default), 1 pull down to refresh only, 2 pull up to load more only. A search-bar listener
 * can follow the list's top as the list is pulled or scrolled.
 */
public class PullableListView extends ListView implements Pullable {

	/** No pull at all. */
	public static final int MODE_NONE = -1;
	/** Pull down to refresh and pull up to load more. */
	public static final int MODE_BOTH = 0;
	/** Pull down to refresh only. */
	public static final int MODE_PULL_DOWN = 1;
	/** Pull up to load more only. */
	public static final int MODE_PULL_UP = 2;

	/** Told the list's top whenever the list is laid out or scrolled. */
	public interface OnListForSearchListener {
		void onListScrollForSearch(int top);
	}

	private int mPullMode = MODE_BOTH;
	private OnListForSearchListener mSearchListener;
	private OnScrollListener mOuterScrollListener;

	public PullableListView(Context context) {
		super(context);
		init();
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The list keeps its own scroll listener so the search bar follows every scroll; the
		// caller's listener is called from it.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOuterScrollListener != null) {
					mOuterScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOuterScrollListener != null) {
					mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				notifySearchListener();
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOuterScrollListener = l;
	}

	/** -1 none, 0 both, 1 pull down only, 2 pull up only. */
	public void setPullToRefreshMode(int mode) {
		mPullMode = mode;
	}

	public int getPullToRefreshMode() {
		return mPullMode;
	}

	public void setOnListForSearchListener(OnListForSearchListener listener) {
		mSearchListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		notifySearchListener();
	}

	private void notifySearchListener() {
		if (mSearchListener != null) {
			mSearchListener.onListScrollForSearch(getTop());
		}
	}

	@Override
	public boolean canPullDown() {
		if (mPullMode != MODE_BOTH && mPullMode != MODE_PULL_DOWN) {
			return false;
		}
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (mPullMode != MODE_BOTH && mPullMode != MODE_PULL_UP) {
			return false;
		}
		if (getCount() == 0) {
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
