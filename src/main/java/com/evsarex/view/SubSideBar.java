package com.evsarex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条（见 SideBar），另可指定整条的像素高度：同一屏的几个索引条可用
 * getSideBarHeightPixels/setSideBarHeightPixels 取得并套用同一高度，字母平分这个高度。
 */
public class SubSideBar extends SideBar {

	/** 指定的整条高度（像素），0 表示按布局 */
	private int mSideBarHeightPixels;

	public SubSideBar(Context context) {
		super(context);
	}

	public SubSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The height set with setSideBarHeightPixels, or else the measured height (0 before layout).
	 */
	public int getSideBarHeightPixels() {
		return mSideBarHeightPixels > 0 ? mSideBarHeightPixels : getMeasuredHeight();
	}

	/**
	 * Fixes the bar's height in pixels; 0 or less goes back to the layout's height.
	 */
	public void setSideBarHeightPixels(int heightPixels) {
		mSideBarHeightPixels = heightPixels > 0 ? heightPixels : 0;
		// 0 clears the letter height, so the letters divide the measured height again.
		setItemHeight(mSideBarHeightPixels / LETTERS.length);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mSideBarHeightPixels > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mSideBarHeightPixels, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
