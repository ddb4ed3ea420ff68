/*
 * Same wiring as PullToRefreshScrollView, but the refreshable view is a StickyScrollView. That
 * view pins sticky-tagged children under its top bar and reports top-mode changes.
 */
package com.evsarex.lib.view.RefreshScrollView;

import android.content.Context;
import android.util.AttributeSet;

import com.evsarex.lib.R;
import com.evsarex.lib.view.StickyScrollView;

/** Pull-to-refresh around a StickyScrollView; the layout file's child goes into it. */
public class PullToRefreshStickyScrollView extends PullToRefreshBase<StickyScrollView> {

	public PullToRefreshStickyScrollView(Context context) {
		super(context);
	}

	public PullToRefreshStickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		StickyScrollView scrollView = new StickyScrollView(context, attrs);
		// It takes the same id as PullToRefreshScrollView's inner view, R.id.scrollview.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Both checks use the base's ScrollView helpers, which fit because StickyScrollView
		// extends ScrollView.
		return isScrollViewAtTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isScrollViewAtEnd(getRefreshableView());
	}
}
