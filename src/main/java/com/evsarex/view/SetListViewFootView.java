/*
 * Manages a "load more" footer on a ListView, which is either a spinner or a line of text. setFoot
 * inflates the footer and adds it to the list, and must run before startLoading, stopLoading,
 * setText, setPage or setVisibility, which use the holder and layout it fills. startLoading and
 * stopLoading swap the spinner and the text and record the state that isLoading returns.
 * finishLoading removes the footer.
 */
package com.evsarex.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.lib.log.EvsaRexLog;
import com.vellarex.evsarex.R;

public class SetListViewFootView {

	private static final String TAG = SetListViewFootView.class.getName();
	private LayoutInflater mInflater;
	private Context context;
	private ListView list;
	private LinearLayout mainLayout;
	private LinearLayout loadingLayout;
	private View footView;
	private ViewHolder holder;
	private boolean isLoading;

	public SetListViewFootView(Context context,ListView list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 动态设置listview的底部
	 * 
	 */
	public void setFoot() {
		footView = mInflater.inflate(R.layout.page_view, null);
		holder = new ViewHolder();
		holder.progress = footView.findViewById(com.evsarex.lib.R.id.progress);
		holder.next = (TextView) footView.findViewById(R.id.next);
		mainLayout = (LinearLayout) footView.findViewById(R.id.list_foot_view);
		footView.setTag(holder);
		list.addFooterView(footView);
	}

	public boolean hasFooterView(){
		boolean hasFooterView = false;
		if (list != null) {
			EvsaRexLog.d(TAG,"------------------list.getFooterViewsCount()="+list.getFooterViewsCount());
			// Counts every footer on the list, not only the one added here.
			hasFooterView=(list.getFooterViewsCount() != 0);
		}
		return hasFooterView;
	}
	
	public void startLoading() {
		isLoading = true;
		// Only one of progress and next is shown at a time; stopLoading reverses this.
		holder.progress.setVisibility(View.VISIBLE);
		holder.next.setVisibility(View.GONE);
	}

	public void stopLoading() {
		isLoading = false;
		holder.progress.setVisibility(View.GONE);
		holder.next.setVisibility(View.VISIBLE);
	}
	
	public void finishLoading() {
		removeFoot();
	}

	public void setText(String text) {
		// The text is parsed as HTML, so markup in the string is rendered and not shown literally.
		holder.next.setText(Html.fromHtml(text));
	}

	/**
	 * 显示加载更多文字
	 * 
	 */
	public void setPage() {
		String text =context.getString(R.string.more_btn_text);
		setText(text);
	}

	/**
	 * 移除底部
	 */
	public void removeFoot() {
		// Uses the footView from the last setFoot call.
		list.removeFooterView(footView);
	}

	class ViewHolder {
		View progress;
		TextView next;
	}
	
	public LinearLayout getLoadingLayout(){
		return mainLayout;
	}
	
	public void setVisibility(int visibility){
		mainLayout.setVisibility(visibility);
	}

	public boolean isLoading(){
		return isLoading;
	}
}
