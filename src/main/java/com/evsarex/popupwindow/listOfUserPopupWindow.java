/*
 * Lists saved login accounts in a popup and sends taps to one listener; each row shows the account
 * name, an avatar loaded from its URL and a delete button. Tapping the name selects that account
 * and closes the popup. Tapping delete reports the account, then selects a replacement while the
 * popup stays open. Only the list constructor builds the adapter; the other constructors leave it
 * null.
 */
package com.evsarex.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drasarel.login.LoginEntity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class listOfUserPopupWindow extends PopupWindow {

	private Context mContext = null;
	private View mContentView;

	private ListView listView = null;
	private List<LoginEntity> mLoginBeans = null;
	private CommonAdapter<LoginEntity> mAdapter = null;
    /**
     * Must be set before any row is tapped, since both click handlers call it without a check.
     */
    private  onListOfUserPopupItemDelClickListner mClickListner;
	public listOfUserPopupWindow(Context context) {
		super(context);
	}

	public listOfUserPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public listOfUserPopupWindow(Context context,
			List<LoginEntity> mArrayList, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_list_of_user,
				null), width, height);
		this.mContext = context;
		mLoginBeans = mArrayList;
			
		mAdapter = new CommonAdapter<LoginEntity>(mContext, mLoginBeans,
				R.layout.item_account_list) {

			@Override
			public void convert(ViewHolder helper, final LoginEntity item) {
				helper.setText(R.id.accountStr, item.getUserAccount());
				// The avatar size comes from the login_item_head_heigh_width dimension in pixels,
				// cut down to a whole number by the cast.
				helper.setImageByUrl(R.id.item_login_head_img, item.getAvatarUrl(), (int)mContext.getResources().getDimension(R.dimen.login_item_head_heigh_width));
				helper.setonClick(R.id.deletAcc,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								mClickListner.delete(item);
								// The count and first item are read after delete returns. If the
								// listener has removed the row, the first remaining account is
								// chosen, or null when none is left.
								mClickListner.select(
										getCount()== 0 ? null : getItem(0));
							}

						});
				helper.setonClick(R.id.accountStr,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								mClickListner.select(item);
								dismiss();
							}

						});
            }
		};
		listView = (ListView) getContentView().findViewById(R.id.base_list);
		listView.setAdapter(mAdapter);
	}

	public listOfUserPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
	}
	public void setListOfUserPopupItemDelClickListner(
			onListOfUserPopupItemDelClickListner l) {
		this.mClickListner = l;
	}
	
	public static interface onListOfUserPopupItemDelClickListner {
		/**
		 * 点击X，删除用户
		 */
		public void delete(LoginEntity entity);
		/**
		 * 点击选择某一个用户
		 */
		public void select(LoginEntity entity);
	}
	public CommonAdapter<LoginEntity> getmAdapter() {
		return mAdapter;
	}
	
}
