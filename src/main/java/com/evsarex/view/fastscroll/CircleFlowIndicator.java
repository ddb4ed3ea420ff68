/*
 * Draws a row of dots sized from the attached ViewFlow's getViewsCount and marks the current one.
 * The flow hands itself over through setViewFlow and reports each page change through onSwitched.
 * The count is read again in onMeasure and onDraw, so the view has to be laid out again before its
 * width follows a new count.
 */
package com.evsarex.view.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：横排 ViewFlow.getViewsCount() 个圆点，当前页的圆点为实心白色，其余半透明。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Null until setViewFlow is called; while it is null the count is 0, so the view measures to
	 * its padding alone and draws nothing.
	 */
	private ViewFlow mViewFlow;
	/** 当前页（实际图片中的下标） */
	private int mCurrent;
	private final float mRadius;
	private final float mSpacing;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled to pixels: at density 2 the radius is 6 px and the gap between
		// dots is 12 px.
		mRadius = 3 * density;
		mSpacing = 6 * density;
		mActivePaint.setColor(0xFFFFFFFF);
		mInactivePaint.setColor(0x80FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		// The measured width depends on the flow's count, so a new flow needs a new layout pass as
		// well as a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = getCount();
		// Folds an endless adapter position back onto a dot: with 4 dots, position 10 lights dot
		// 2. With no dots the modulo would divide by zero, so the index becomes 0.
		mCurrent = count > 0 ? position % count : 0;
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Dots plus the gaps between them; Math.max keeps a count of 0 from subtracting a gap.
		// With 3 dots of radius 6 and gap 12 this is 3 × 12 + 2 × 12 = 60 px, plus padding.
		int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float total = count * 2 * mRadius + (count - 1) * mSpacing;
		// The dots are centred in the view.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Centre of dot i is the left edge plus one radius plus i steps of a diameter and a
			// gap; with radius 6 and gap 12 that gives 6, 30 and 54.
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
		}
	}
}
