/*
 * Gives PullToRefreshBase a plain ScrollView, built from the same attributes, and answers its
 * readiness checks with the base's shared scroll-position helpers.
 */
package com.evsarex.lib.view.RefreshScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evsarex.lib.R;

/** Pull-to-refresh around a ScrollView; the layout file's child goes into the ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull down may start only at scroll offset 0. A pull up may start once scrollY reaches
		// the child's height minus the view's height, or when there is no child.
		return isScrollViewAtTop(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isScrollViewAtEnd(getRefreshableView());
	}
}
