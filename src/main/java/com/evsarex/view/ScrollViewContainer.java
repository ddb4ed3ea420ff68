/*
 * Holds two full-size pages stacked vertically and switches between them by scrolling the
 * container itself: scrollY 0 shows the upper page, and scrollY equal to the height shows the
 * lower one. dispatchTouchEvent decides, gesture by gesture, whether the page or the container
 * moves. Once the container takes over, it cancels the page's gesture and follows the finger. On
 * release it picks a page, and smoothScrollTo animates the change through the Scroller and
 * computeScroll.
 */
package com.evsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 上下两页的容器：第一个子控件是上页，第二个是下页，各占满整个容器。上页（ScrollView）滚到底后继续上拉，
 * 拉过容器高度的四分之一就翻到下页；下页滚到顶后继续下拉，拉过四分之一就回到上页，不够则弹回。
 */
public class ScrollViewContainer extends RelativeLayout {

	/** 翻页动画时长（毫秒） */
	private static final int SCROLL_DURATION = 300;

	private Scroller mScroller;
	/** 当前显示的页：0 上页，1 下页 */
	private int mCurrentViewIndex = 0;
	/**
	 * Y of the previous event, so each move scrolls by the finger's step since then.
	 */
	private float mLastY;
	/** 本次手势正在拖动容器（不再交给子控件） */
	private boolean mPulling;

	public ScrollViewContainer(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
	}

	/**
	 * Slides to the lower page.
	 */
	public void gotoBottomView() {
		mCurrentViewIndex = 1;
		smoothScrollTo(getHeight());
	}

	/**
	 * Slides back to the upper page.
	 */
	public void gotoTopView() {
		mCurrentViewIndex = 0;
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		// A slide still running is cut off, so the new one starts from the current position.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's next Y and invalidates again until the slide ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the container's size, whatever its own layout params
		// ask for.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		// The pages are stacked: the upper one at 0, the lower one a full height below it.
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			child.layout(0, height * i, r - l, height * (i + 1));
		}
		// After a size change the scroll jumps to the current page's new offset, so that page
		// stays fully in view.
		if (changed) {
			scrollTo(0, mCurrentViewIndex * height);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With fewer than two pages there is nothing to switch to.
		if (getChildCount() < 2) {
			return super.dispatchTouchEvent(ev);
		}
		int height = getHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPulling = false;
			// Touching during a slide ends it at its target, so the new gesture starts from a
			// settled page.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				scrollTo(0, mScroller.getFinalY());
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// On the upper page, a pull starts only when the finger moves up (dy < 0) and the page
			// is at its bottom. On the lower page, the finger must move down while the page is at
			// its top. Once pulling has started, moves in either direction keep driving the
			// container until the gesture ends.
			boolean canPull = mCurrentViewIndex == 0 ? (mPulling || (dy < 0 && isAtBottom(getChildAt(0))))
					: (mPulling || (dy > 0 && isAtTop(getChildAt(1))));
			if (canPull) {
				if (!mPulling) {
					mPulling = true;
					// The page stops tracking this gesture once the container takes it over.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				// The scroll moves opposite to the finger and is kept between the two pages, 0 to
				// height.
				int y = (int) (getScrollY() - dy);
				scrollTo(0, Math.max(0, Math.min(height, y)));
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				if (mCurrentViewIndex == 0) {
					// Example with height 800: from the upper page, a release past 200 goes down
					// and anything less springs back. From the lower page, a release below 600,
					// meaning a pull of more than 200, goes up.
					if (getScrollY() > height / 4) {
						gotoBottomView();
					} else {
						gotoTopView();
					}
				} else {
					if (getScrollY() < height * 3 / 4) {
						gotoTopView();
					} else {
						gotoBottomView();
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 上页已滚到底（不能滚动的子控件总算到底） */
	private static boolean isAtBottom(View page) {
		// A page that is not a ScrollView, or a ScrollView with no child, counts as at the bottom,
		// so a pull can start at once.
		if (page instanceof ScrollView && ((ScrollView) page).getChildCount() > 0) {
			View content = ((ScrollView) page).getChildAt(0);
			// Compares the visible bottom edge with the content's measured height.
			return page.getScrollY() + page.getHeight() >= content.getMeasuredHeight();
		}
		return true;
	}

	/** 下页已滚到顶 */
	private static boolean isAtTop(View page) {
		return page.getScrollY() <= 0;
	}
}
