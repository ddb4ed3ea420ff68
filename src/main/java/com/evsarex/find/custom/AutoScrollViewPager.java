package com.evsarex.find.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for banners that moves on to the next page every few seconds between
 * startAutoScroll and stopAutoScroll.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Time each page stays before the next one, in ms. */
	private static final long INTERVAL = 4000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScroll;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			// The banner adapter is endless, so the next page always exists when it has pages.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		handler.removeCallbacks(next);
		autoScroll = true;
		handler.postDelayed(next, INTERVAL);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nothing may post to a pager that has left the screen.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}
}
