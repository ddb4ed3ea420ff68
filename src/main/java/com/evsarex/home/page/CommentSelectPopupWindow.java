/*
 * Popup menu of five comment filters, each of which reports a fixed code to the listener passed
 * in: all 6, comment 1, forward 3, like 4, join-me 5. The size is fixed in dp, and a touch outside
 * closes it.
 */
package com.evsarex.home.page;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class CommentSelectPopupWindow extends PopupWindow  implements android.view.View.OnClickListener{
	private OnMenuItemClickListener listener;

	public interface OnMenuItemClickListener{
		public void onItemClick(int position);
	}
	
	public CommentSelectPopupWindow(Context context,OnMenuItemClickListener itemClickListener) {
		this.listener = itemClickListener;
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment_select_pop, null);
		TextView item_all_tv = (TextView)view.findViewById(R.id.select_all);
		TextView item_forward_tv = (TextView)view.findViewById(R.id.select_forward);
		TextView item_comment_tv = (TextView)view.findViewById(R.id.select_comment);
		TextView item_like_tv = (TextView)view.findViewById(R.id.select_like);
		TextView item_join_tv = (TextView)view.findViewById(R.id.select_join_me);
		
		item_all_tv.setOnClickListener(this);
		item_forward_tv.setOnClickListener(this);
		item_comment_tv.setOnClickListener(this);
		item_like_tv.setOnClickListener(this);
		item_join_tv.setOnClickListener(this);
		
		// 188 by 250 dp, converted to pixels for the current screen density.
		this.setWidth(ToolsUtils.dip2px(context, 188));
		this.setHeight(ToolsUtils.dip2px(context, 250));
		this.setContentView(view);
		// A background drawable is set because, on older Android versions, PopupWindow needs one
		// before an outside touch will dismiss it.
		this.setBackgroundDrawable(new ColorDrawable());
		
		this.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The codes do not follow the order of the views in the layout. The listener is used
		// without a null check, so the constructor must be given one.
		switch (v.getId()) {
		case R.id.select_all:
			listener.onItemClick(6); 
			break;
		case R.id.select_forward:
			listener.onItemClick(3); 
			break;
		case R.id.select_comment:
			listener.onItemClick(1); 
			break;
		case R.id.select_like:
			listener.onItemClick(4); 
			break;
		case R.id.select_join_me:
			listener.onItemClick(5); 
			break;
		}
		
	}
}
