package com.evsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度按全部条目展开，用于嵌在 ScrollView 或列表头部中。
 */
public class DrasaRelDisableScrollGridView extends GridView {

	public DrasaRelDisableScrollGridView(Context context) {
		super(context);
	}

	public DrasaRelDisableScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrasaRelDisableScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size the spec can carry makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
