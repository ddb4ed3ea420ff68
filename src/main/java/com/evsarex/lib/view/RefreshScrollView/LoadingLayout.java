package com.evsarex.lib.view.RefreshScrollView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsarex.lib.R;

/**
 * The head (pull from start) or foot (pull from end) shown by PullToRefreshBase while pulling:
 * an arrow and a text that follow the pull state, and a spinner while refreshing.
 */
class LoadingLayout extends FrameLayout {

	private final boolean mFromEnd;
	private final ImageView mArrowImage;
	private final ProgressBar mProgress;
	private final TextView mText;

	LoadingLayout(Context context, boolean fromEnd) {
		super(context);
		mFromEnd = fromEnd;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mArrowImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		reset();
	}

	/** Pulled, but not yet far enough to refresh. */
	void pullToRefresh() {
		mText.setText(mFromEnd ? R.string.pull_to_load_more : R.string.pull_to_refresh);
		mArrowImage.setRotation(mFromEnd ? 180 : 0);
	}

	/** Pulled far enough: letting go starts the refresh. */
	void releaseToRefresh() {
		mText.setText(mFromEnd ? R.string.release_to_load : R.string.release_to_refresh);
		mArrowImage.setRotation(mFromEnd ? 0 : 180);
	}

	/** The refresh runs. */
	void refreshing() {
		mText.setText(mFromEnd ? R.string.loading : R.string.refreshing);
		mArrowImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	/** Back at rest. */
	void reset() {
		mArrowImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		pullToRefresh();
	}
}
