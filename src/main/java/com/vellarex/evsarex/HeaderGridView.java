/*
 * Wraps every adapter given to the grid in a HeaderAdapter that places columns() cells per header
 * before the inner items and shifts positions, ids, enabled flags and view types by that many
 * cells. The first cell of a header row holds the header in a FullWidthFrame, which lays it out at
 * the grid's inner width while taking up only one cell. Clipping is turned off on the grid and on
 * each frame so the header draws across the empty cells beside it.
 */
package com.vellarex.evsarex;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.evsarex.lib.view.pullableview.PullableGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pullable grid whose header views run across the whole width above the items: each header
 * takes a full row of cells, the first cell showing it and the others left empty.
 */
public class HeaderGridView extends PullableGridView {

	private final List<View> mHeaders = new ArrayList<View>();
	/**
	 * The unwrapped adapter, kept so addHeaderView can wrap it again with the new header count.
	 */
	private ListAdapter mAdapter;

	public HeaderGridView(Context context) {
		super(context);
		// The header is drawn wider than its cell, which needs children that may draw outside
		// their bounds.
		setClipChildren(false);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClipChildren(false);
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		if (mAdapter != null) {
			// Setting the adapter again rebuilds the grid with the extra header row; headers added
			// before setAdapter are picked up when it is called.
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		// The old wrapper stops forwarding the inner adapter's changes before a new wrapper
		// registers.
		if (old instanceof HeaderAdapter) {
			((HeaderAdapter) old).release();
		}
		mAdapter = adapter;
		// A null adapter is passed on unwrapped.
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	private int columns() {
		// At least 1, so the header cell arithmetic never multiplies or divides by zero or a
		// negative column count.
		return Math.max(1, getNumColumns());
	}

	/** Puts the header rows before the wrapped adapter's items. */
	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter mInner;
		private final DataSetObserver mObserver;

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
			// Changes in the inner adapter reach the grid through the wrapper.
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			mInner.registerDataSetObserver(mObserver);
		}

		private void release() {
			mInner.unregisterDataSetObserver(mObserver);
		}

		private int headerCells() {
			// Each header takes a whole row: 2 headers in 3 columns fill positions 0 to 5.
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Inner positions start after the header cells, so with 6 of them, position 6 is inner
			// item 0; header cells have no item and an id of -1.
			return position < headerCells() ? null : mInner.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			// Header and filler cells are never enabled, so they cannot be selected or clicked.
			return position >= headerCells() && mInner.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are built fresh on each call and kept out of view recycling with
			// IGNORE_ITEM_VIEW_TYPE; inner types move up by one, which the count raised by one
			// allows.
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : mInner.getItemViewType(position - headerCells()) + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return mInner.getView(position - headerCells(), convertView, parent);
			}
			// The row picks the header: with 3 columns, position 4 is row 1, cell 1, which gets a
			// filler.
			View header = mHeaders.get(position / columns());
			if (position % columns() != 0) {
				View filler = new View(getContext());
				// Keeps the filler as tall as the header was last measured, which is 0 before its
				// first measure.
				filler.setMinimumHeight(header.getMeasuredHeight());
				return filler;
			}
			// A view has at most one parent, so the header leaves any frame built earlier before
			// going into a new one.
			if (header.getParent() instanceof ViewGroup) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			FullWidthFrame frame = new FullWidthFrame(getContext());
			frame.addView(header);
			return frame;
		}
	}

	/** A cell that lays its header out as wide as the grid. */
	private class FullWidthFrame extends FrameLayout {

		FullWidthFrame(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's own width inside its padding, whatever width the cell is given.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			// Reports the cell width the grid asked for, so the grid places the frame as one cell
			// while the header inside overhangs it.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
		}
	}
}
