package com.evsarex.view.fastscroll;

import android.view.View;

/**
 * ViewFlow 的页码指示器：ViewFlow 翻页后调用 onSwitched。
 */
public interface FlowIndicator {

	void setViewFlow(ViewFlow viewFlow);

	/**
	 * @param view the view now shown
	 * @param position its adapter position
	 */
	void onSwitched(View view, int position);
}
