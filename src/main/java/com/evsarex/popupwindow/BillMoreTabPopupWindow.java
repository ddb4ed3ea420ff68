/*
 * Shows a list of strings in a popup, reports the tapped string to a listener, then closes. Only
 * the list constructor inflates the layout and builds the adapter; the other constructors leave it
 * null, and getmAdapter then returns null. Each time the adapter binds a row, the value in
 * mSelectString decides which background that row gets.
 */
package com.evsarex.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class BillMoreTabPopupWindow extends PopupWindow {

	private Context mContext = null;
	private View mContentView;
	private ListView listView = null;
	private List<String> mLoginBeans = null;
	private CommonAdapter<String> mAdapter = null;
	private String mSelectString="";
	private onBillMoreTabPopupItemClickListner mClickListner;

	public BillMoreTabPopupWindow(Context context) {
		super(context);
		mContext = context;
	}

	public BillMoreTabPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BillMoreTabPopupWindow(Context context, List<String> mArrayList,
			int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_list_of_user,
				null), width, height);
		this.mContext = context;
		mLoginBeans = mArrayList;
			
		mAdapter = new CommonAdapter<String>(mContext, mLoginBeans,
				R.layout.item_bill_tab_list) {

			@Override
			public void convert(ViewHolder helper, final String item) {
				helper.setText(R.id.tv_bill_more, item);
					// A row is highlighted only when the selection is non-empty and equals its
					// text, so duplicate strings are all highlighted together.
					if (mSelectString != null
							&& mSelectString.length() > 0
							&& item.equals(mSelectString)) {
						((TextView)helper.getView(R.id.tv_bill_more)).setBackground(mContext.getResources().getDrawable(R.drawable.mx_black_80));
					} else {
						((TextView)helper.getView(R.id.tv_bill_more)).setBackground(mContext.getResources().getDrawable(R.drawable.btn_grey_white_bg));
					}
				helper.setonClick(R.id.tv_bill_more,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								// The listener must be set before any row is tapped, because it is
								// called without a check; the popup closes after it returns.
								mClickListner.select(item);
								dismiss();
							}
						});
			}
		};

		// The list is looked up in the view passed to super, so the pop_list_of_user layout must
		// contain base_list.
		listView = (ListView) getContentView().findViewById(R.id.base_list);
		listView.setAdapter(mAdapter);
	}

	public BillMoreTabPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
	}

	/**
	 * 设置选中项
	 * 
	 * @param str
	 */
	public void setSelectItem(String str) {
		// A null argument keeps the previous selection. The refresh makes the visible rows bind
		// again, so they pick up the new highlight.
		if (str != null) {
			mSelectString = str;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setBillMoreTabPopupItemDelClickListner(
			onBillMoreTabPopupItemClickListner l) {
		this.mClickListner = l;
	}

	public static interface onBillMoreTabPopupItemClickListner {
		/**
		 * 点击选择某一项
		 */
		public void select(String entity);
	}

	public CommonAdapter<String> getmAdapter() {
		return mAdapter;
	}

}
