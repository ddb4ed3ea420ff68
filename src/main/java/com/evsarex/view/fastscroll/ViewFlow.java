/*
 * Turns adapter items into horizontally swipeable pages. The loaded pages are children laid out
 * one view width apart, and scrollX picks the page that shows. A drag moves scrollX directly; on
 * release snapToScreen starts a Scroller animation, and when computeScroll sees it end it shifts
 * mCurrentAdapterIndex by the pages moved and calls resetFocus. That rebuilds the children around
 * the new index, scrolls back onto it and tells the indicator and the OnItemSelectedListener. A
 * self-reposting Handler message drives auto-advance through the same snap path, and touches and
 * detaching remove it.
 */
package com.evsarex.view.fastscroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 横向翻页的轮播控件：每页是适配器的一个条目，左右滑动翻一页，可定时自动翻到下一页。
 * 适配器可报 Integer.MAX_VALUE 个条目并按位置取模（无限轮播），此时用 setmSideBuffer 告诉本控件实际图片张数：
 * getViewsCount 返回它，指示器按它画圆点，OnItemSelectedListener 收到的位置是 适配器位置 % 实际张数。
 * 同一时间只装载当前页和左右各一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling threshold in pixels per second, the unit that computeCurrentVelocity(1000) produces.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int SNAP_DURATION = 400;
	/**
	 * Value of mNextScreen while no snap is pending.
	 */
	private static final int INVALID_SCREEN = -1;
	private static final int MSG_AUTO_FLOW = 1;

	private Adapter mAdapter;
	/**
	 * Any change to the adapter's data rebuilds every loaded page around the current position.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetFocus(true);
		}

		@Override
		public void onInvalidated() {
			resetFocus(true);
		}
	};

	/** 已装载的页，依次为适配器位置 mWindowStart、mWindowStart+1 …… */
	private final ArrayList<View> mLoadedViews = new ArrayList<View>();
	/**
	 * Adapter position of mLoadedViews.get(0); after resetFocus, mWindowStart +
	 * mCurrentBufferIndex equals mCurrentAdapterIndex.
	 */
	private int mWindowStart;
	private int mCurrentAdapterIndex;
	/** 当前页在 mLoadedViews 中的下标 */
	private int mCurrentBufferIndex;
	/**
	 * Buffer index that a running snap is heading to; computeScroll turns it into a page change
	 * once the Scroller stops.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/** 实际图片张数 */
	private int mSideBuffer = 0;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mBeingDragged;

	private FlowIndicator mIndicator;

	/** 自动翻页的间隔（毫秒） */
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	/**
	 * Bound to the looper of the thread that builds the view. Each message reposts itself while
	 * mAutoFlow is set, so the timer keeps ticking even when no page is loaded to the right and
	 * the flow stays where it is.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_AUTO_FLOW && mAutoFlow) {
				// A right neighbour is loaded unless the current page is the adapter's last, and
				// it is needed because snapToScreen clamps to the loaded children.
				if (mAdapter != null && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
					snapToScreen(mCurrentBufferIndex + 1);
				}
				sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detaches the observer from the old adapter so that its later changes no longer rebuild
		// this flow.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at position 0, so resetFocus loads pages 0 and 1.
		mCurrentAdapterIndex = 0;
		resetFocus(true);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * Shows the given adapter position at once, reloading the pages around it.
	 */
	@Override
	public void setSelection(int position) {
		// Cancels a pending snap so that computeScroll does not shift the new position by the old
		// snap's distance.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		mCurrentAdapterIndex = position;
		resetFocus(true);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator must not be null; it gets the current page straight away instead of
		// waiting for the next switch.
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	/**
	 * The real number of pictures behind an endless adapter.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		// The indicator's size depends on this count, so it is measured again.
		if (mIndicator instanceof View) {
			((View) mIndicator).requestLayout();
			((View) mIndicator).invalidate();
		}
	}

	/**
	 * The number set with setmSideBuffer.
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing the queued message first keeps repeated starts from running several timers at
		// once.
		mHandler.removeMessages(MSG_AUTO_FLOW);
		mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeMessages(MSG_AUTO_FLOW);
	}

	/**
	 * Reloads the pages around mCurrentAdapterIndex. With rebind every page goes through the
	 * adapter again; otherwise pages already loaded for the same position are kept as they are.
	 */
	private void resetFocus(boolean rebind) {
		// Previously loaded pages keyed by adapter position, so pages that are still inside the
		// new window can be found again.
		Map<Integer, View> old = new HashMap<Integer, View>();
		for (int i = 0; i < mLoadedViews.size(); i++) {
			old.put(mWindowStart + i, mLoadedViews.get(i));
		}
		mLoadedViews.clear();
		// Removes the children without a layout request; the single requestLayout after rebuilding
		// covers it.
		removeAllViewsInLayout();

		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count <= 0) {
			mWindowStart = 0;
			mCurrentBufferIndex = 0;
			requestLayout();
			return;
		}
		// Clamps into the adapter's range: with 5 items, a stored index of 7 becomes 4.
		mCurrentAdapterIndex = Math.max(0, Math.min(count - 1, mCurrentAdapterIndex));
		// The window is the current position plus one on each side, cut at both ends: index 0
		// loads 0 and 1, while index 5 of many loads 4 to 6.
		int start = Math.max(0, mCurrentAdapterIndex - 1);
		// Long arithmetic: endless adapters report Integer.MAX_VALUE.
		int end = (int) Math.min((long) count - 1, (long) mCurrentAdapterIndex + 1);
		for (int p = start; p <= end; p++) {
			View view = old.remove(p);
			// With rebind, a page kept for the same position still goes through the adapter,
			// passed in as convertView.
			if (view == null || rebind) {
				View convert = view;
				if (convert == null) {
					// Without a page for this position, a leftover page outside the new window is
					// offered for reuse; breaking right after the removal keeps the key loop from
					// running on the changed map.
					for (Integer key : old.keySet()) {
						if (key < start || key > end) {
							convert = old.remove(key);
							break;
						}
					}
				}
				view = mAdapter.getView(p, convert, this);
			}
			mLoadedViews.add(view);
			LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				// Pages inflated without params fill the flow by default.
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(view, -1, lp, true);
		}
		mWindowStart = start;
		// Index 5 with start 4 puts the current page at buffer index 1; index 0 puts it at buffer
		// index 0.
		mCurrentBufferIndex = mCurrentAdapterIndex - start;
		requestLayout();
		// Jumps straight onto the current page. Before the first layout the width is 0, and
		// onLayout scrolls again once the width is known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);

		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) {
			// The listener gets the position folded by mSideBuffer, while the id comes from the
			// raw adapter position.
			listener.onItemSelected(this, getSelectedView(), getRealPosition(mCurrentAdapterIndex),
					mAdapter.getItemId(mCurrentAdapterIndex));
		}
	}

	private int getRealPosition(int position) {
		// With 3 real pictures, adapter position 7 becomes 1; until setmSideBuffer is called, the
		// position passes unchanged.
		return mSideBuffer > 0 ? position % mSideBuffer : position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Unless the height is exact, pages are measured against the parent's limit so the flow
		// can wrap the tallest page.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height is kept; otherwise the tallest page decides.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
		if (heightMode != MeasureSpec.EXACTLY) {
			// Pages fill the flow's final height.
			int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			// A second pass makes every page, shorter ones included, exactly the flow's height.
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childWidthSpec, exactHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i sits at i × width: at width 400 the three pages start at 0, 400 and 800.
			child.layout(childLeft, 0, childLeft + width, b - t);
			childLeft += width;
		}
		// While a snap is animating its scroll position is left alone; otherwise the view is kept
		// on the current page.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is still running is taken over at once, so the
			// moving page can be caught.
			mBeingDragged = !mScroller.isFinished();
			if (mBeingDragged) {
				pauseAutoFlow();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement past the touch slop turns the gesture into a drag of this flow,
			// and parents are then asked not to take it.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mBeingDragged = true;
				mLastMotionX = ev.getX();
				pauseAutoFlow();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages the gesture is not consumed.
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = ev.getX();
			pauseAutoFlow();
			break;
		case MotionEvent.ACTION_MOVE: {
			// Positive when the finger moves left, which scrolls towards the next page.
			float dx = mLastMotionX - ev.getX();
			if (!mBeingDragged && Math.abs(dx) > mTouchSlop) {
				mBeingDragged = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mBeingDragged) {
				mLastMotionX = ev.getX();
				// Scrolling stays within the loaded pages: with 3 pages at width 400, scrollX is
				// held between 0 and 800.
				int maxScroll = (getChildCount() - 1) * width;
				int x = (int) (getScrollX() + dx);
				scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moves right, so a fast enough fling goes back
			// one page if one is loaded; a fast leftward fling goes forward.
			if (mBeingDragged && velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
				snapToScreen(mCurrentBufferIndex - 1);
			} else if (mBeingDragged && velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
				snapToScreen(mCurrentBufferIndex + 1);
			} else {
				// Otherwise the nearest page wins by rounding: width 400 and scrollX 650 give (650
				// + 200) / 400 = 2. With width 0 the current page is kept.
				snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentBufferIndex);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mBeingDragged = false;
			// The auto-advance interval starts again in full once the finger lifts.
			resumeAutoFlow();
			break;
		}
		default:
			break;
		}
		return true;
	}

	private void pauseAutoFlow() {
		mHandler.removeMessages(MSG_AUTO_FLOW);
	}

	private void resumeAutoFlow() {
		if (mAutoFlow) {
			mHandler.removeMessages(MSG_AUTO_FLOW);
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
		}
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to the loaded pages, so a target past either end settles on the nearest page.
		whichScreen = Math.max(0, Math.min(getChildCount() - 1, whichScreen));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// Animates from the current scroll to the target page's left edge; computeScroll moves the
		// view frame by frame.
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int direction = mNextScreen - mCurrentBufferIndex;
			mNextScreen = INVALID_SCREEN;
			if (direction != 0) {
				mCurrentAdapterIndex += direction;
				resetFocus(false);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer only while startAutoFlowTimer is in effect and stopAutoFlowTimer has
		// not been called since.
		resumeAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the queued tick so nothing advances while the flow is off the window; mAutoFlow
		// stays set for the next attach.
		pauseAutoFlow();
	}
}
