/*
 * Shows a paged list of card records fetched from the server, with pull-down refresh and pull-up
 * load-more. onCreate wires the listeners, shows a loading indicator and calls getRecord for page
 * 0. The refresh listener resets mCurrentPage to 0 and sets isRefresh, while load-more increments
 * the page. Each response ends the matching pull animation, appends rows to mDatas (clearing it
 * first on refresh) and calls setData, which builds the adapter on first use and afterwards only
 * notifies it. mModel is reused across requests, and its pending request is cancelled in
 * onDestroy.
 */
package com.drasarel.card;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardRecordsActivity extends DrasarelBaseActivity implements View.OnClickListener {
	private ImageView mBackIv;
	private TextView mTitleTv;
	private PullableListView mRecordsLv;
	private List<CardRecordsBeanList.CardRecordsBean> mDatas = new ArrayList<CardRecordsBeanList.CardRecordsBean>();
	private CommonAdapter<CardRecordsBeanList.CardRecordsBean> adapter;
	private MXBaseModel<CardRecordsBeanList> mModel;
	private PullToRefreshLayout refresh_layout;
	/**
	 * Zero-based page sent as "begin"; each failure path rolls it back by one, never below 0.
	 */
	private int mCurrentPage = 0;
	/**
	 * Read inside the response callback, so it reflects the last pull action: true only after
	 * pull-down, deciding whether mDatas is cleared before new rows are added.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_records);
		initEvents();
		showLoading();
		getRecord();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mModel != null) {
			mModel.cancelRequest();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mRecordsLv = (PullableListView) findViewById(R.id.card_records_lv);
		mRecordsLv.setPullToRefreshMode(0);
		refresh_layout = (PullToRefreshLayout) findViewById(R.id.topic_moxin_ll);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				mCurrentPage = 0;

				isRefresh = true;

				getRecord();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				mCurrentPage++;

				isRefresh = false;

				getRecord();

			}
		};
		refresh_layout.setOnRefreshListener(refreshListener);

		mTitleTv.setText(getResources().getString(R.string.card_records));
	}
	
	/**
	 * Chooses which animation to stop from the requested page: page 0 ends the refresh, any higher
	 * page ends the load-more. The callback calls this before any rollback, so a failed load of
	 * page 2 still ends the load-more and only then drops back to page 1.
	 */
	private void setRefreshStatus() {
		if (mCurrentPage == 0) {
			refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * Sends the current page with a fixed "end" of "10"; the model is created once and reused so
	 * onDestroy can cancel its request.
	 */
	private void getRecord() {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("begin", mCurrentPage);
		hm.put("end", "10");
		if (mModel == null) {
			mModel = new MXBaseModel<CardRecordsBeanList>(getApplicationContext(), CardRecordsBeanList.class);
		}
		mModel.httpJsonRequest(0, String.format(URLConfig.CARD_RECORDS_LIST), hm, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object results) {
				setRefreshStatus();
				// Handles three outcomes: a successful result with rows, a result flagged as
				// failed, and no usable bean, which shows an HTTP error toast.
				if (results != null && results instanceof CardRecordsBeanList) {
					CardRecordsBeanList cardRecordsBeanList = (CardRecordsBeanList) results;
					if (cardRecordsBeanList.isResult()) {
						if (isRefresh) {
							mDatas.clear();
						}
						// An empty page 0 is not caught here; it falls through and shows an empty
						// list.
						if (mCurrentPage > 0 && cardRecordsBeanList.getData().size() == 0) {
							// no more pages: step back to the last page that had data
							mCurrentPage = mCurrentPage > 0 ? mCurrentPage - 1 : 0;
							ShowUtil.showToast(CardRecordsActivity.this, R.string.no_more_data);
							return;
						}
						mDatas.addAll(cardRecordsBeanList.getData());
						setData();
					} else {
						// A failed result still clears the list on refresh, so a failed pull-down
						// leaves the list empty rather than showing stale rows.
						mCurrentPage = mCurrentPage > 0 ? mCurrentPage - 1 : 0;
						if (isRefresh) {
							mDatas.clear();
						}
						setData();
					}
				}else {
					// On network or parse failure, the page rolls back and mDatas is left as it
					// was.
					mCurrentPage = mCurrentPage > 0 ? mCurrentPage - 1 : 0;
					ShowUtil.showHttpRequestErrorResutToast(CardRecordsActivity.this, httpStatusCode, results);
				}
				
				dissmisLoading();
			}
		});
	}

	/**
	 * mDatas is only cleared and appended, never reassigned, so after the first call this only
	 * notifies the adapter built around it.
	 */
	private void setData() {

		if (adapter == null) {
			adapter = new CommonAdapter<CardRecordsBeanList.CardRecordsBean>(this, mDatas, R.layout.item_card_records) {
				@Override
				public void convert(ViewHolder helper, CardRecordsBeanList.CardRecordsBean item) {
					String ivUrl = item.getPicUrl();

					// Each field below is written only when its value is non-null and non-empty.
					if (ivUrl != null && ivUrl.length() > 0) {

						helper.setImageByUrl(R.id.ivDiscountCouponIcon, ivUrl, 0);
					}

					TextView status_tv = (TextView) helper.getView(R.id.status_tv);
					TextView time_tv = (TextView) helper.getView(R.id.time_tv);
					TextView tvDiscountCouponDeadline = (TextView) helper.getView(R.id.tvDiscountCouponDeadline);
					TextView nameTextView = (TextView) helper.getView(R.id.tvDiscountCouponName);
					TextView countTextView = (TextView) helper.getView(R.id.tvDiscountCouponNumber);
					RelativeLayout public_exchange_rl = (RelativeLayout) helper.getView(R.id.public_exchange_rl);

					if (item.getName() != null && item.getName().length() > 0) {
						nameTextView.setText(String.valueOf(item.getName()));
					}

					if (item.getCreateTime() != null && item.getCreateTime().length() > 0) {

						time_tv.setText(String.valueOf(item.getCreateTime()));
					}

					if (item.getValid() != null && item.getValid().length() > 0) {

						tvDiscountCouponDeadline.setText(String.valueOf(item.getValid()));
					}

					if (item.getCount() != null && item.getCount().length() > 0) {

						countTextView.setText("X" + item.getCount());
					}

					// goodsType "2" or "3" gets the coupon background, "4" to "6" the exchange
					// background, and any other value leaves the background unchanged.
					if (item.getGoodsType() != null && (item.getGoodsType().equals("2") || item.getGoodsType().equals("3"))) {
						public_exchange_rl.setBackgroundResource(R.drawable.discount_coupon_bg);
					} else if (item.getGoodsType() != null && (item.getGoodsType().equals("4") || item.getGoodsType().equals("5") || item.getGoodsType().equals("6"))) {
						public_exchange_rl.setBackgroundResource(R.drawable.exchange_bg);
					}

					// doType "1" to "7" each select a status string, and "3" to "5" also append
					// getBoName; other values leave status_tv unchanged.
					if (item.getDoType() != null) {
						if (item.getDoType().equals("1")) {

							status_tv.setText(getResources().getString(R.string.card_records_status1));
						} else if (item.getDoType().equals("2")) {

							status_tv.setText(getResources().getString(R.string.card_records_status2));
						} else if (item.getDoType().equals("3")) {

							status_tv.setText(getResources().getString(R.string.card_records_status3) + item.getBoName());
						} else if (item.getDoType().equals("4")) {

							status_tv.setText(getResources().getString(R.string.card_records_status4) + item.getBoName());
						} else if (item.getDoType().equals("5")) {

							status_tv.setText(getResources().getString(R.string.card_records_status5) + item.getBoName());
						} else if (item.getDoType().equals("6")) {

							status_tv.setText(getResources().getString(R.string.card_records_status6));
						} else if (item.getDoType().equals("7")) {

							status_tv.setText(getResources().getString(R.string.card_records_status7));
						}
					}

				}
			};
			mRecordsLv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
