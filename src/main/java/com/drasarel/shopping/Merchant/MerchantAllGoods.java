/*
 * Lists a shop's coupon goods in a grid, where a pull-down reloads page 1 and a pull-up loads the
 * next page. A list passed in the intent is shown at once, while getData requests the page for
 * shopId, goodsType and pageIndex. Page results and coupon-grab results both arrive in receive and
 * are told apart by their type. The grid adapter is given mHandle, a message with what 1 starts a
 * grab for the goods id it carries, and a successful grab reloads page 1. Tapping a coupon opens
 * its details and closes this screen.
 */
package com.drasarel.shopping.Merchant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.CouponsAdapter;
import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.Merchant.Bean.ShopGoodsListBean;
import com.drasarel.shopping.coupon.CouponDetailsActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshScrollView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：查看商户优惠券列表
 */
@SuppressLint("HandlerLeak")
public class MerchantAllGoods extends DrasarelBaseActivity implements MXRequestCallBack,View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>,AdapterView.OnItemClickListener{

	private long shopId;
	private DrasaRelDisableScrollGridView mGridView;
	private TextView goodNumber;
	private PullToRefreshScrollView scroll;
	private CouponsAdapter adapter;
	/**
	 * Seeded from the intent, replaced by the server's list on page 1 and appended to on later
	 * pages; onItemClick reads positions from it.
	 */
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	private int goodsType;
	private MXBaseModel<MXBaseBean> mGetCouponModel;
	/**
	 * Incremented before a pull-up request and stepped back in receive when that request fails.
	 */
	private int pageIndex = 1;

	// Whether the latest request sent is a page request.
	private boolean isPageRequest = false;

	//判断是否抢购成功优惠券
	private boolean isGet = false;

	/**
	 * Handed to CouponsAdapter; a message with what 1 carries the goods id under the "lidata" key,
	 * and any other what is ignored.
	 */
	private Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {
			String data = msg.getData().getString("lidata");
			switch (msg.what) {

			case 1:
				requestGetCoupon(data);
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_privilegeticket);
		// The intent params are read before getData so that the request carries the right shopId
		// and goodsType.
		getIntentParams();
		getData();
		initEvents();
		// Runs while the request is still in flight, so an intent list shows immediately; an empty
		// one leaves the grid blank until the response arrives.
		initData();
	}

	private void getData() {
		showLoading();
		// Marks the request as a page load so that a failure in receive can undo a pull-up's page
		// increment.
		isPageRequest = true;
		MXBaseModel<ShopGoodsListBean> couponModel = new  MXBaseModel<ShopGoodsListBean>(this,ShopGoodsListBean.class);
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("shopId", shopId);
		params.put("goodsType", goodsType);
		params.put("pageIndex", pageIndex);
		couponModel.httpJsonRequest(0, URLConfig.GETSHOPSGOODS, params, this);
	}

	/**
	 * 功能 ：向网络端发送抢购优惠券请求
	 * @param goodsId
	 */
	private void requestGetCoupon(String goodsId){
		mGetCouponModel = new MXBaseModel<MXBaseBean>(this,MXBaseBean.class);
		Map<String,Object> parameter = new HashMap<String, Object>();
		parameter.put("goodsId", goodsId);
		parameter.put("shopId", shopId);
		// isPageRequest is not set here, so a failed grab leaves pageIndex alone.
		mGetCouponModel.httpJsonRequest(0, spliceURL(URLConfig.GET_SAVE_COUPON_DATA), parameter, this);
	}

	private void initData() {
		// Builds the adapter only when none exists yet and the list has something to show.
		if (list.size() != 0 && adapter == null) {
			adapter = new CouponsAdapter(this, list, mHandle);
			mGridView.setAdapter(adapter);
		}
	}

	private void getIntentParams() {
		// Missing extras give shopId 0 and goodsType 1.
		shopId = getIntent().getLongExtra("shopId", 0);
		goodsType = getIntent().getIntExtra("goodsType", 1);
		List<GoodsBean> mTempBeans = (List<GoodsBean>) getIntent().getSerializableExtra("shop_coupon_list");
		if (mTempBeans != null && mTempBeans.size() > 0) {
			list.addAll(mTempBeans);
		}
	}

	@Override
	protected void initView() {
		mGridView = (DrasaRelDisableScrollGridView) findViewById(R.id.merchant_tickets_gridview);
		goodNumber = (TextView) findViewById(R.id.merchant_tickets_num);
		((TextView)findViewById(R.id.titleText)).setText(R.string.merchant_text_coupons_list);
		scroll = (PullToRefreshScrollView) findViewById(R.id.merchant_refreshview);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
		scroll.setOnRefreshListener(this);
		// BOTH enables the pull-down and pull-up gestures, which the two refresh callbacks below
		// handle.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void receive(int httpStatusCode, Object data) {
		dissmisLoading();
		if (httpStatusCode != -1) {
			if (data != null && data instanceof ShopGoodsListBean) {
				ShopGoodsListBean bean = (ShopGoodsListBean) data;
				isPageRequest = false;
				if (pageIndex == 1) {
					// Page 1 swaps in the server's list object. The adapter is created again for
					// page 1, from the list current at that time.
					list = bean.getData().getLists();
				}else {
					// Later pages are added to the current list, so the existing adapter is reused
					// and set on the grid again.
					list.addAll(bean.getData().getLists());
				}
				if (list != null) {
					// A new adapter is built on the first response or on page 1, so it wraps the
					// list object that was just swapped in.
					if (adapter == null || pageIndex == 1) {
						adapter = new CouponsAdapter(this, list,mHandle);
					}
					mGridView.setAdapter(adapter);
				}
				// The header shows the server's total goodsCount, not the number of items loaded
				// so far.
				goodNumber.setText(TextUtils.getStringFormat(this, R.string.merchant_text_shop_tickets, bean.getData().getGoodsCount()+""));
			}else if(data instanceof MXBaseBean){
				MXBaseBean mBean = (MXBaseBean) data;
				isGet = mBean.isResult();
				if(mBean.isResult()){
					mToastor.showSingletonToast(R.string.market_coupon_get_toast);
					// After a successful grab the list is fetched again from the first page.
					pageIndex = 1;
					getData();
				}else{
					mToastor.showToast(R.string.yijing);
				}
			}

		}else {
			// A pull-up from page 2 sets pageIndex to 3; if that request fails, it goes back to 2
			// so the next pull-up asks for page 3 again. Page 1 is never lowered.
			if (isPageRequest && pageIndex > 1) {
				pageIndex--;
			}
			isPageRequest = false;
			mToastor.showToast(R.string.mx_server_error);
		}
		// Ends the refresh animation on every outcome, including failures and grab responses.
		scroll.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		pageIndex++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list, which matches the grid because the adapter is built from that
		// same list.
		GoodsBean goodsBean = list.get(position);
		Intent intent = new Intent(MerchantAllGoods.this,CouponDetailsActivity.class);
		// Both ids are passed as strings, and this screen finishes, so going back from the details
		// skips past it.
		intent.putExtra("goodsId", goodsBean.getGoodsId()+"");
		intent.putExtra("shopId",shopId+"");
		MerchantAllGoods.this.startActivity(intent);
		MerchantAllGoods.this.finish();
	}
}
