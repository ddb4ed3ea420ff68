package com.evsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：高度按全部条目展开，用于嵌在 ScrollView 或列表头部中。
 */
public class DrasaRelDisableScrollListView extends ListView {

	public DrasaRelDisableScrollListView(Context context) {
		super(context);
	}

	public DrasaRelDisableScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrasaRelDisableScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size the spec can carry makes the list measure every item.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
