package com.evsarex.lib.view.RefreshScrollView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Wraps a scrollable view (the refreshable view) with a head above it and a foot below it.
 * Depending on the Mode, pulling the view down from its top or up from its end and letting go
 * past the head's (foot's) height starts a refresh: OnRefreshListener.onRefresh, or
 * OnRefreshListener2.onPullDownToRefresh / onPullUpToRefresh. The caller ends it with
 * onRefreshComplete, and the view slides back.
 * Children given in a layout file go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/** Which pulls start a refresh. */
	public enum Mode {
		/** No pull refreshes. */
		DISABLED,
		/** Pulling down from the top (the default). */
		PULL_FROM_START,
		/** Pulling up from the end. */
		PULL_FROM_END,
		/** Both directions. */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** One callback for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Separate callbacks for pulling down from the top and pulling up from the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** Finger movement is halved on its way to the pull distance. */
	private static final float PULL_RESISTANCE = 0.5f;
	private static final long FRAME_TIME = 10;

	private Mode mMode = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	/** True while the current pull (or refresh) came from the start, false from the end. */
	private boolean mFromStart = true;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private boolean mBuilt = false;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	private float mInitialY;
	private float mLastY;
	private boolean mIsBeingDragged = false;
	/** Pull offset in px: positive shows the head, negative shows the foot. */
	private int mPullOffset = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mSlideRunnable;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mHeaderLayout, -1, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableViewWrapper, -1, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mFooterLayout, -1, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mBuilt = true;
	}

	/** Makes the view that scrolls and gets refreshed. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode != null && mode != mMode) {
			mMode = mode;
			requestLayout();
		}
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** Ends the running refresh: the head (or foot) slides away. */
	public final void onRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			mState = STATE_RESET;
			slideTo(0);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!mBuilt) {
			super.addView(child, index, params);
			return;
		}
		// Children from a layout file belong to the refreshable view.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("The refreshable view takes no children");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mRefreshableViewWrapper, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mRefreshableViewWrapper.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(mRefreshableViewWrapper.getMeasuredHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		mRefreshableViewWrapper.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(exactWidth, unspecified);
		mFooterLayout.measure(exactWidth, unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mHeaderLayout.layout(0, mPullOffset - mHeaderLayout.getMeasuredHeight(), width, mPullOffset);
		mRefreshableViewWrapper.layout(0, mPullOffset, width, mPullOffset + height);
		mFooterLayout.layout(0, mPullOffset + height, width,
				mPullOffset + height + mFooterLayout.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					startDrag(event.getY(), true);
				} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					startDrag(event.getY(), false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	private void startDrag(float y, boolean fromStart) {
		stopSlide();
		mIsBeingDragged = true;
		mFromStart = fromStart;
		mInitialY = y;
		mLastY = y;
		mState = STATE_PULL_TO_REFRESH;
		(fromStart ? mHeaderLayout : mFooterLayout).pullToRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (for example an empty list).
			mInitialY = mLastY = event.getY();
			return mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getY();
			if (!mIsBeingDragged) {
				float dy = mLastY - mInitialY;
				if (Math.abs(dy) > mTouchSlop) {
					if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
						startDrag(mLastY, true);
					} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
						startDrag(mLastY, false);
					}
				}
				return true;
			}
			pullTo(mLastY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE_TO_REFRESH) {
					startRefresh();
				} else {
					mState = STATE_RESET;
					slideTo(0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void pullTo(float y) {
		float distance = (y - mInitialY) * PULL_RESISTANCE;
		int limit = getHeight();
		LoadingLayout layout;
		if (mFromStart) {
			mPullOffset = (int) Math.min(Math.max(distance, 0), limit);
			layout = mHeaderLayout;
		} else {
			mPullOffset = (int) Math.max(Math.min(distance, 0), -limit);
			layout = mFooterLayout;
		}
		int trigger = layout.getMeasuredHeight();
		if (Math.abs(mPullOffset) >= trigger && mState != STATE_RELEASE_TO_REFRESH) {
			mState = STATE_RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (Math.abs(mPullOffset) < trigger && mState != STATE_PULL_TO_REFRESH) {
			mState = STATE_PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
		requestLayout();
	}

	/** Holds the head (foot) open, shows the spinner and tells the listener. */
	private void startRefresh() {
		mState = STATE_REFRESHING;
		if (mFromStart) {
			mHeaderLayout.refreshing();
			slideTo(mHeaderLayout.getMeasuredHeight());
		} else {
			mFooterLayout.refreshing();
			slideTo(-mFooterLayout.getMeasuredHeight());
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void stopSlide() {
		if (mSlideRunnable != null) {
			mHandler.removeCallbacks(mSlideRunnable);
			mSlideRunnable = null;
		}
	}

	/** Moves the pull offset step by step to the target; at rest the head and foot reset. */
	private void slideTo(final int target) {
		stopSlide();
		mSlideRunnable = new Runnable() {
			@Override
			public void run() {
				int diff = target - mPullOffset;
				mPullOffset = Math.abs(diff) <= 4 ? target : mPullOffset + diff / 3;
				requestLayout();
				if (mPullOffset != target) {
					mHandler.postDelayed(this, FRAME_TIME);
					return;
				}
				mSlideRunnable = null;
				if (target == 0 && mState != STATE_REFRESHING) {
					mHeaderLayout.reset();
					mFooterLayout.reset();
				}
			}
		};
		mHandler.post(mSlideRunnable);
	}

	/** True when the scroll view shows its top. */
	static boolean isScrollViewAtTop(ScrollView scrollView) {
		return scrollView.getScrollY() == 0;
	}

	/** True when the scroll view shows the end of its content. */
	static boolean isScrollViewAtEnd(ScrollView scrollView) {
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return true;
		}
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
