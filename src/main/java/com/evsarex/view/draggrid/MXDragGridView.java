/*
 * A GridView whose cells can be rearranged by dragging. A long press starts a drag, after which
 * this view takes over the gesture. Each time the finger enters a movable cell, the dragged item
 * moves there through the adapter's reorderItems, and a translucent snapshot of the cell is drawn
 * under the finger. Dragging needs an MXDragGridBaseAdapter, and setAdapter registers this view as
 * its observer so the item count stays current. Lifting or cancelling ends the drag, frees the
 * snapshot and shows the hidden cell again.
 */
package com.evsarex.view.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动换位的网格：长按一格后拖动，经过别的格时与其换位（适配器 reorderItems），松手结束。
 * 拖动中原格隐藏（setHideItem），手指下画出该格的影像。网格高度按全部条目展开。
 */
public class MXDragGridView extends GridView implements MXDragGridBaseAdapter.DragGridObserver {

	private MXDragGridBaseAdapter mDragAdapter;
	/** 条目数（适配器报来的） */
	private int mItemCount;
	/** 正在拖动的格的位置，-1 表示没有拖动 */
	private int mDragPosition = -1;
	/**
	 * A copy of the pressed cell's drawing cache; when no cache can be made this is null, and the
	 * drag goes on without an image.
	 */
	private Bitmap mDragBitmap;
	/** 手指相对被拖格左上角的偏移 */
	private int mOffsetX, mOffsetY;
	/**
	 * Latest touch point, in this view's coordinates.
	 */
	private int mTouchX, mTouchY;
	private final Paint mDragPaint = new Paint();

	public MXDragGridView(Context context) {
		super(context);
		init();
	}

	public MXDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MXDragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Alpha 200 of 255, so the dragged image is partly see-through.
		mDragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof MXDragGridBaseAdapter) {
			mDragAdapter = (MXDragGridBaseAdapter) adapter;
			mDragAdapter.setDragGridObserver(this);
			mItemCount = adapter.getCount();
		} else {
			// Any other adapter turns dragging off, so startDrag refuses every long press.
			mDragAdapter = null;
		}
	}

	@Override
	public void notifyDataSetChanged(int count) {
		mItemCount = count;
	}

	/** 这一格能否拖动或被换到 */
	private boolean isMovable(int position) {
		// Example: with 6 items and the last one fixed, positions 0-4 are movable and 5 is not.
		if (position == INVALID_POSITION || position >= mItemCount) {
			return false;
		}
		return !(mDragAdapter.isLastNotMove() && position == mItemCount - 1);
	}

	private boolean startDrag(View view, int position) {
		if (mDragAdapter == null || !isMovable(position)) {
			return false;
		}
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		// The cache is copied because the copy must outlive the cache, which is destroyed on the
		// next line.
		mDragBitmap = cache != null ? Bitmap.createBitmap(cache) : null;
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		// The grab point inside the cell comes from the ACTION_DOWN point recorded in
		// onInterceptTouchEvent. Keeping it means the image does not jump under the finger.
		mOffsetX = mTouchX - view.getLeft();
		mOffsetY = mTouchY - view.getTop();
		mDragPosition = position;
		mDragAdapter.setHideItem(position);
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = (int) ev.getX();
			mTouchY = (int) ev.getY();
		}
		// While dragging, every event is taken from the cells and sent to onTouchEvent.
		return mDragPosition != -1 || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		// With no drag running, the grid handles touches normally, and that is also where the long
		// press is detected.
		if (mDragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition(mTouchX, mTouchY);
			if (target != mDragPosition && isMovable(target)) {
				// Example: dragging item 2 onto cell 5 moves it to 5 and shifts the items between
				// back by one. Cell 5, where the dragged item now sits, is then hidden.
				mDragAdapter.reorderItems(mDragPosition, target);
				mDragAdapter.setHideItem(target);
				mDragPosition = target;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			// Ends the long press in the grid itself, so no click follows the drop.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		default:
			break;
		}
		return true;
	}

	private void stopDrag() {
		// Cleared first, so dispatchDraw stops drawing the image.
		mDragPosition = -1;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		if (mDragAdapter != null) {
			mDragAdapter.setHideItem(-1);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the cells, so the dragged image sits on top of them.
		super.dispatchDraw(canvas);
		if (mDragPosition != -1 && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is measured with room for every row, so the grid shows all of its cells at
		// once inside a scrolling parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
