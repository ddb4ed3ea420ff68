/*
 * Handles fetch, set-default and delete requests for ShipAddressListActivity's address list. A
 * static field keeps the most recently built instance for getInstance. The fetch response goes to
 * the activity (request code 0). Set-default and delete use their own callbacks, which edit the
 * activity's list, move the default entry to the front and notify the adapter. Positions passed in
 * are one higher than list indexes, so the callbacks subtract 1.
 */
package com.drasarel.shippingaddress;

import android.util.Log;
import android.util.TypedValue;

import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.swipemenulistview.OnRefreshListener;
import com.evsarex.lib.view.swipemenulistview.SwipeMenuRefreshListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class ShipAddressCtrl {
	/**
	 * Overwritten by every construction; getInstance returns null until the first one.
	 */
	private static ShipAddressCtrl instance = null;
	private ShipAddressListActivity mAddressListActivity;
	private SwipeMenuRefreshListView mAddressList;
	/**
	 * setType values for requestDefaultAddress that chain a delete of a neighbouring entry after
	 * the default is set.
	 */
	public static final int SETPRE = 100;
	public static final int SETNEXT = 101;
	private Map<String, Object> parameter;

	public ShipAddressCtrl(ShipAddressListActivity mAddressListActivity) {
		this.mAddressListActivity = mAddressListActivity;
		this.mAddressList = mAddressListActivity.getmAddressList();
		instance = this;
	}

	public static ShipAddressCtrl getInstance() {
		return instance;
	}

	/**
	 * Pull-to-refresh reloads all addresses of the logged-in user; onNext is empty, so there is no
	 * paging.
	 */
	public void initMenuListview() {
		mAddressList.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAllShipAddress(mAddressListActivity.getDrasarelApplication()
						.getmLoginBean().getData().getUserId() + "");
			}

			@Override
			public void onNext() {

			}
		});

	}

	public void addressListDoRefresh() {
		if (mAddressList != null) {
			mAddressList.doRefresh();
		}

	}

	/**
	 * Request code 0, with the activity as callback, which receives the ShipAddressInfoBean.
	 */
	private void getAllShipAddress(String userId) {
		mAddressListActivity.showLoading();
		MXBaseModel<ShipAddressInfoBean> model = new MXBaseModel<ShipAddressInfoBean>(
				mAddressListActivity, ShipAddressInfoBean.class);
		parameter = new HashMap<String, Object>();
		parameter.put("userId", userId);
		model.httpJsonRequest(0,
				mAddressListActivity.spliceURL(URLConfig.GET_USER_ALL_SHIPADDRESS),
				parameter, mAddressListActivity);
	}

	
	/**
	 * Scales dp by the display density and truncates; 10 dp at density 2.0 gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mAddressListActivity.getResources().getDisplayMetrics());
	}

	public void requestDefaultAddress(final ShipAddressInfo mAddress,
			final int position) {
		// setType 0 matches neither SETPRE nor SETNEXT, so only the reorder and redraw happen.
		requestDefaultAddress(mAddress, position, 0);
	}

	public void requestDefaultAddress(final ShipAddressInfo mAddress,
			final int position, final int setType) {
		mAddressListActivity.showLoading();
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(
				mAddressListActivity, MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		parameter.put("id", mAddress.getId());

		model.httpJsonRequest(2, mAddressListActivity
				.spliceURL(URLConfig.DEFAULT_SHIPADDRESS), parameter,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						// A null or non-MXBaseBean response shows a toast and leaves the list
						// unchanged.
						if (data == null || !(data instanceof MXBaseBean)) {
							mAddressListActivity
									.showResutToast("mx_server_error");
							mAddressListActivity.dissmisLoading();
							return;
						}
						MXBaseBean mxBaseBean = (MXBaseBean) data;
						if (mxBaseBean.isResult()) {
							// All flags are cleared before setting index position - 1, so at most
							// one entry is marked default.
							for (int i = 0; i < mAddressListActivity.getmList()
									.size(); i++) {
								mAddressListActivity.getmList().get(i)
										.setDefaultAddress(false);
							}
							mAddressListActivity.getmList().get(position - 1)
									.setDefaultAddress(true);
							// SETNEXT deletes the entry at index position - 2 and SETPRE the entry
							// at index position. Reordering and redrawing then happen in the
							// delete callback.
							if (setType == SETNEXT) {
								requestDeleteAddress(mAddressListActivity
										.getmList().get(position - 2),
										position - 1);
							} else if (setType == SETPRE) {
								requestDeleteAddress(mAddressListActivity
										.getmList().get(position), position + 1);
							} else {
								defaultAddressListChange();
								mAddressListActivity.getmAdapter()
										.notifyDataSetChanged();
							}
						} else {
							mAddressListActivity.showResutToast(mxBaseBean
									.getMsg());
						}
						mAddressListActivity.dissmisLoading();
					}
				});
	}

	/**
	 * Position is one higher than the list index; the id is sent as addressId with request code 3.
	 */
	public void requestDeleteAddress(final ShipAddressInfo mAddress,
			final int position) {
		mAddressListActivity.showLoading();
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(
				mAddressListActivity, MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		parameter.put("addressId", mAddress.getId());

		model.httpJsonRequest(3, mAddressListActivity
				.spliceURL(URLConfig.DELETE_SHIPADDRESS), parameter,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data == null || !(data instanceof MXBaseBean)) {
							mAddressListActivity
									.showResutToast("mx_server_error");
							mAddressListActivity.dissmisLoading();
							return;
						}
						MXBaseBean mxBaseBean = (MXBaseBean) data;
						// This server code is replaced by another key before the toast, and the
						// list is left unchanged.
						if("mx1117083".equals(mxBaseBean.getCode())){
							mxBaseBean.setCode("default_address_cannot_be_delete");
							mAddressListActivity
							.showResutToast(mxBaseBean.getCode());
							mAddressListActivity.dissmisLoading();
							return;
						}
						if (mxBaseBean.isResult()) {
							// Removes index position - 1, then moves the default entry back to the
							// front before redrawing.
							mAddressListActivity.getmList().remove(position - 1);
							defaultAddressListChange();
							mAddressListActivity.getmAdapter()
									.notifyDataSetChanged();
						} else {
							Log.i("addr","addr.getMsg:"+mxBaseBean.getMsg());
							mAddressListActivity
									.showResutToast(mxBaseBean.getMsg());
						}
						mAddressListActivity.dissmisLoading();
					}
				});

	}

	/**
	 * 保证默认地址集合第一个
	 */
	public void defaultAddressListChange() {
		// Moves the first entry flagged default to index 0: [A, B*, C] becomes [B, A, C]. If none
		// is flagged, defaultCurrent stays 0 and the order is kept; an empty list is skipped.
		if (mAddressListActivity.getmList().size() >= 1) {
			int defaultCurrent = 0;
			for (int i = 0; i < mAddressListActivity.getmList().size(); i++) {
				if (mAddressListActivity.getmList().get(i).getDefaultAddress()) {
					defaultCurrent = i;
					break;
				}
			}
			ShipAddressInfo mAddressInfo = mAddressListActivity.getmList().get(
					defaultCurrent);
			mAddressListActivity.getmList().remove(defaultCurrent);
			mAddressListActivity.getmList().add(0, mAddressInfo);
		}
	}
}
