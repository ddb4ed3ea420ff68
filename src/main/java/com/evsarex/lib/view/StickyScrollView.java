package com.evsarex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evsarex.lib.R;

/**
 * ScrollView under a floating top bar (setTopView). Content views tagged "sticky" stay pinned
 * just below the top bar once they would scroll past it. Listeners hear every scroll position,
 * when the top bar should switch to its solid "top mode" (the first block of the content has
 * scrolled under it) and when a sticky view gets pinned or released.
 */
public class StickyScrollView extends ScrollView {

	/** Tag (or tag part) that marks a content view as sticky. */
	public static final String STICKY_TAG = "sticky";

	/** Told every scroll position. */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	/** Told when the top bar's mode and the pinned tab change. */
	public interface ScrollBarListener {
		/** True once the first content block has scrolled under the top bar. */
		void onTopBarStateChange(boolean isTopMode);

		/** True while a sticky view is pinned below the top bar. */
		void onShowSwitchTab(boolean isShow);
	}

	private View mTopView;
	private OnScrollListener mOnScrollListener;
	private ScrollBarListener mScrollBarListener;
	private boolean mTopMode = false;
	private View mPinnedView;
	private boolean mTouchingPinned = false;
	private Drawable mShadow;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The floating bar drawn over the top of this view; sticky views pin just below it. */
	public void setTopView(Context context, View topView) {
		mTopView = topView;
		mShadow = context.getResources().getDrawable(R.drawable.sticky_shadow_default);
		updateStates();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setScrollBarListener(ScrollBarListener listener) {
		mScrollBarListener = listener;
	}

	private int getTopOffset() {
		return mTopView == null ? 0 : mTopView.getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
		updateStates();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateStates();
	}

	/** Works out top mode and the pinned sticky view for the current scroll position. */
	private void updateStates() {
		int scrollY = getScrollY();
		int topOffset = getTopOffset();
		View content = getChildAt(0);

		boolean topMode = false;
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
			View firstBlock = ((ViewGroup) content).getChildAt(0);
			topMode = scrollY > 0 && scrollY >= firstBlock.getBottom() - topOffset;
		} else {
			topMode = scrollY > 0 && scrollY >= topOffset;
		}
		if (topMode != mTopMode) {
			mTopMode = topMode;
			if (mScrollBarListener != null) {
				mScrollBarListener.onTopBarStateChange(topMode);
			}
		}

		View pinned = null;
		if (content != null) {
			pinned = findPinned(content, scrollY + topOffset);
		}
		if (pinned != mPinnedView) {
			boolean wasShown = mPinnedView != null;
			mPinnedView = pinned;
			if (wasShown != (pinned != null) && mScrollBarListener != null) {
				mScrollBarListener.onShowSwitchTab(pinned != null);
			}
			invalidate();
		}
	}

	/** The last sticky view whose top has scrolled above the pin line, or null. */
	private View findPinned(View content, int pinLine) {
		View found = null;
		if (content instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) content;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (isSticky(child) && child.getVisibility() == View.VISIBLE
						&& topInContent(child) < pinLine) {
					found = child;
				}
			}
		}
		return found;
	}

	private static boolean isSticky(View view) {
		Object tag = view.getTag();
		return tag instanceof String && ((String) tag).contains(STICKY_TAG);
	}

	/** The view's top in the scroll content's coordinates. */
	private int topInContent(View view) {
		int top = view.getTop();
		View parent = (View) view.getParent();
		while (parent != null && parent != getChildAt(0) && parent.getParent() instanceof View) {
			top += parent.getTop();
			parent = (View) parent.getParent();
		}
		return top;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView == null) {
			return;
		}
		// Draw the pinned view again at the pin line, over the scrolled content.
		int pinTop = getScrollY() + getTopOffset();
		canvas.save();
		canvas.translate(mPinnedView.getLeft(), pinTop);
		canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight() + shadowHeight());
		mPinnedView.draw(canvas);
		if (mShadow != null) {
			mShadow.setBounds(0, mPinnedView.getHeight(), mPinnedView.getWidth(),
					mPinnedView.getHeight() + shadowHeight());
			mShadow.draw(canvas);
		}
		canvas.restore();
	}

	private int shadowHeight() {
		return mShadow == null ? 0 : Math.max(mShadow.getIntrinsicHeight(), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches on the pinned copy go to the real sticky view.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mTouchingPinned = mPinnedView != null && ev.getY() >= getTopOffset()
					&& ev.getY() < getTopOffset() + mPinnedView.getHeight();
		}
		if (mTouchingPinned && mPinnedView != null) {
			MotionEvent copy = MotionEvent.obtain(ev);
			copy.offsetLocation(-mPinnedView.getLeft(), -getTopOffset());
			boolean handled = mPinnedView.dispatchTouchEvent(copy);
			copy.recycle();
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchingPinned = false;
			}
			if (handled) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
