/*
 * Places children left to right in rows and starts a new row when the next child would pass the
 * right padding edge. An 8dp gap separates children within a row and also separates rows.
 * onMeasure and onLayout apply the same wrap test to the same measured widths plus margins, so the
 * rows that are laid out match the rows that were measured. Layout params are always
 * MarginLayoutParams, which both passes cast to.
 */
package com.evsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局（标签墙）：子控件从左到右排列，一行放不下就换到下一行，相邻子控件之间留 8dp 间距。
 */
public class InviteFrientView extends ViewGroup {

	/** 同一行相邻子控件的间距、相邻两行的间距（像素） */
	private final int mSpacing;

	public InviteFrientView(Context context) {
		this(context, null);
	}

	public InviteFrientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels, e.g. 16px at density 2.
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width there is no limit to wrap against, so the measure pass keeps
		// every child on one row.
		boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the group's own specs, and its margins are counted in
			// w and h below.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Example with maxWidth 300, spacing 16 and children 100 wide: the row grows to 100,
			// then 216, and 216+16+100=332 > 300 sends the third child to a new row. Because
			// lineWidth must be above 0, a child wider than maxWidth gets a row to itself instead
			// of leaving an empty row before it.
			if (wrap && lineWidth > 0 && lineWidth + mSpacing + w > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight + mSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		// The last row is added after the loop, with no gap below it; two rows 40 tall give
		// 40+16+40=96.
		totalHeight += lineHeight;

		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x already includes the gap after the previous child, so this test matches the one in
			// onMeasure: x + w > maxRight exactly when lineWidth + spacing + w > maxWidth.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * Params of any other type are rebuilt through generateLayoutParams(LayoutParams), so the
	 * casts in measure and layout hold.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
