/*
 * Draws 27 index letters from top to bottom and maps a touch to one of them by dividing the touch
 * y by the letter height. Each time the touched letter changes, the bound ListView is scrolled
 * through its adapter's SectionIndexer, and that letter stays highlighted until the finger lifts.
 * The letter height comes from setItemHeight or, when that is 0, from the view's own height.
 */
package com.evsarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引条：竖排 # 和 A-Z 共 27 个字母，按下或滑到某个字母时，把绑定的列表滚到以该字母开头的第一行。
 * 列表的适配器需实现 SectionIndexer，getPositionForSection 收到的是字母的字符码（如 'B' 为 66），
 * 没有该字母时返回 -1。
 */
public class SideBar extends View {

	/**
	 * The order here is both the drawing order and the touch index.
	 */
	protected static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

	private ListView mListView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 每个字母占的高度（像素），0 时按控件高度平分 */
	private int mItemHeight;
	/** 手指所在的字母，-1 表示没有按下 */
	private int mTouchIndex = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/**
	 * Height of one letter in pixels. Callers pass the measured height divided by 27.
	 */
	public void setItemHeight(int itemHeight) {
		if (itemHeight != mItemHeight) {
			mItemHeight = itemHeight;
			invalidate();
		}
	}

	protected int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		// Example: a view 810 tall gives 30 per letter; before layout this is 0.
		return getHeight() / LETTERS.length;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getItemHeight();
		// With no height yet there is nothing to hit, so the touch goes to View.
		if (itemHeight <= 0) {
			return super.onTouchEvent(event);
		}
		// Example: letter height 30 and y 95 give index 3, 'C'. A y above or below the bar is
		// clamped to '#' or 'Z'.
		int index = (int) (event.getY() / itemHeight);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The list scrolls only when the finger crosses into another letter, not on every
			// move.
			if (index != mTouchIndex) {
				mTouchIndex = index;
				scrollListTo(LETTERS[index]);
				invalidate();
			}
			// Returning true for every action keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchIndex = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void scrollListTo(char letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// Header views (for example a pull-to-refresh header) wrap the adapter; positions from the
		// inner adapter are shifted past the headers.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			if (position != -1) {
				// -1 means no row starts with this letter, so the list stays where it is.
				mListView.setSelection(position + mListView.getHeaderViewsCount());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		if (itemHeight <= 0) {
			return;
		}
		// Each letter is sized to 70% of its row's height.
		mPaint.setTextSize(itemHeight * 0.7f);
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// The touched letter gets the accent colour; -1 matches no row, so nothing is
			// highlighted when no finger is down.
			mPaint.setColor(i == mTouchIndex ? 0xFFFF6F3C : 0xFF666666);
			// Centres each letter's ascent-to-descent box within its row.
			float baseline = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2f;
			canvas.drawText(String.valueOf(LETTERS[i]), x, baseline, mPaint);
		}
	}
}
