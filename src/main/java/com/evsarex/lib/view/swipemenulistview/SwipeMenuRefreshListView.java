package com.evsarex.lib.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsarex.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down head and a pull-up foot of its own. The head is the list's first
 * row (so item positions are one past the adapter's indexes) and the foot its last; both are
 * folded to zero height until pulled. Letting go of the head past its full height calls
 * onRefresh (or call doRefresh), letting go of the foot past its full height calls onNext; the
 * caller ends them with onRefreshComplete / onNextComplete.
 */
public class SwipeMenuRefreshListView extends ListView {

	/** Finger movement is divided by this on its way to the pull distance. */
	private static final float PULL_RATIO = 2f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private OnRefreshListener mListener;

	private LinearLayout mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHintText;
	private TextView mHeaderHintTime;
	private int mHeaderState = STATE_NORMAL;
	/** Head height when fully open: its content's height from the layout file. */
	private int mHeaderFullHeight;

	private LinearLayout mFooterView;
	private ImageView mFooterArrow;
	private ProgressBar mFooterProgress;
	private TextView mFooterHintText;
	private int mFooterState = STATE_NORMAL;
	/** Foot height when fully open: its content's height from the layout file. */
	private int mFooterFullHeight;

	private float mLastY = -1;

	public SwipeMenuRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.vw_header, this, false);
		View headerContent = mHeaderView.findViewById(R.id.header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.header_progressbar);
		mHeaderHintText = (TextView) mHeaderView.findViewById(R.id.header_hint_text);
		mHeaderHintTime = (TextView) mHeaderView.findViewById(R.id.header_hint_time);
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.vw_footer, this, false);
		View footerContent = mFooterView.getChildAt(0);
		mFooterArrow = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterHintText = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		addFooterView(mFooterView, null, false);

		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
		mHeaderFullHeight = headerContent.getLayoutParams().height;
		mFooterFullHeight = footerContent.getLayoutParams().height;
		setVisibleHeight(mHeaderView, 0);
		setVisibleHeight(mFooterView, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Opens the head and refreshes as if the user had pulled it. */
	public void doRefresh() {
		setSelection(0);
		setVisibleHeight(mHeaderView, mHeaderFullHeight);
		startRefresh();
	}

	/** Ends a refresh: the head folds away and the refresh time is noted. */
	public void onRefreshComplete() {
		if (mHeaderState == STATE_LOADING) {
			mHeaderHintTime.setText(getContext().getString(R.string.header_hint_refresh_time) + " "
					+ new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		}
		setHeaderState(STATE_NORMAL);
		setVisibleHeight(mHeaderView, 0);
	}

	/** Ends a next-page load: the foot folds away. */
	public void onNextComplete() {
		setFooterState(STATE_NORMAL);
		setVisibleHeight(mFooterView, 0);
	}

	private void startRefresh() {
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startNext() {
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onNext();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = (ev.getRawY() - mLastY) / PULL_RATIO;
			mLastY = ev.getRawY();
			int headerHeight = visibleHeight(mHeaderView);
			int footerHeight = visibleHeight(mFooterView);
			if (mHeaderState != STATE_LOADING && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || dy > 0) && footerHeight == 0) {
				setVisibleHeight(mHeaderView, Math.max(0, (int) (headerHeight + dy)));
				setHeaderState(visibleHeight(mHeaderView) >= mHeaderFullHeight
						? STATE_READY : STATE_NORMAL);
				setSelection(0);
				return true;
			}
			if (mFooterState != STATE_LOADING && getLastVisiblePosition() == getCount() - 1
					&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
					&& (footerHeight > 0 || dy < 0) && headerHeight == 0) {
				setVisibleHeight(mFooterView, Math.max(0, (int) (footerHeight - dy)));
				setFooterState(visibleHeight(mFooterView) >= mFooterFullHeight
						? STATE_READY : STATE_NORMAL);
				setSelection(getCount() - 1);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderState == STATE_READY) {
				setVisibleHeight(mHeaderView, mHeaderFullHeight);
				startRefresh();
			} else if (mHeaderState != STATE_LOADING && visibleHeight(mHeaderView) > 0) {
				setVisibleHeight(mHeaderView, 0);
			}
			if (mFooterState == STATE_READY) {
				setVisibleHeight(mFooterView, mFooterFullHeight);
				startNext();
			} else if (mFooterState != STATE_LOADING && visibleHeight(mFooterView) > 0) {
				setVisibleHeight(mFooterView, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHeaderHintText.setText(R.string.pull_to_refresh);
		} else if (state == STATE_READY) {
			mHeaderHintText.setText(R.string.release_to_reflesh);
		} else {
			mHeaderHintText.setText(R.string.reflesh_refreshing);
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterArrow.setRotation(state == STATE_READY ? 0 : 180);
		if (state == STATE_NORMAL) {
			mFooterHintText.setText(R.string.footer_hint_load_normal);
		} else if (state == STATE_READY) {
			mFooterHintText.setText(R.string.release_to_load);
		} else {
			mFooterHintText.setText(R.string.loading);
		}
	}

	/** Height of the head's or foot's outer row, which is how much of it shows. */
	private static int visibleHeight(View row) {
		return row.getLayoutParams().height;
	}

	/** Folds the head's or foot's outer row to the given height; its content keeps its own and is hidden at zero. */
	private static void setVisibleHeight(View row, int height) {
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		lp.height = height;
		ViewGroup group = (ViewGroup) row;
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		}
		row.setLayoutParams(lp);
	}
}
