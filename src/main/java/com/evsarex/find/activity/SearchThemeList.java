/*
 * Shows paged activity results for the city id and search key received by intent, sending the
 * first request as soon as the adapter is set up. Pull-to-refresh asks for page 1 again and
 * load-more asks for the next page. Each reply goes to receive, which replaces or appends items,
 * switches between the list and the empty-results text, and steps pageIndex back when a later page
 * yields nothing. Tapping a row opens its details and closes this screen.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.SearchActivityBean;
import com.evsarex.find.adapter.SearchThemeListAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询的活动列表
 */
public class SearchThemeList extends DrasarelBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener ,MXRequestCallBack{

	private TextView title;
	private TextView tvNoneAct;
	private PullToRefreshLayout mRefreshScrollview;
	private PullableListView mListView;
	/**
	 * Page to request next; 1 means the next reply replaces the list.
	 */
	private int pageIndex = 1;
	private MXBaseModel<SearchActivityBean> searchActModel;
	private SearchThemeListAdapter mAdapter;
	private Handler handler = new Handler();
	private List<SearchActivityBean.SearchList> listDatas = new ArrayList<SearchActivityBean.SearchList>();
	/**
	 * Query text from the intent, also shown as the screen title.
	 */
	private String searchKey;
	private int cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_theme_list);
		initAdapter();
		initEvents();
	}

	/**
	 * Uses title and mListView, so initView must have bound them. The first request, for page 1,
	 * goes out here.
	 */
	private void initAdapter() {
		cityId = getIntent().getIntExtra("cityId", 0);
		searchKey = getIntent().getStringExtra("searchKey");
		title.setText(searchKey);
		mAdapter = new SearchThemeListAdapter(this);
		mListView.setAdapter(mAdapter);
		reqSearchActDatas();// 刚进来就请求数据
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.titleText);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.searchListRl);
		mListView = (PullableListView) findViewById(R.id.searchListLv);
		tvNoneAct = (TextView) findViewById(R.id.tvNoneAct);
	}
	
	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mRefreshScrollview.setOnRefreshListener(this);
	}
	
	/**
	 * Cancels any pending request, then sends cityId, searchKey, the page and the application's
	 * current coordinates to the search endpoint. Replies arrive at receive.
	 */
	protected void reqSearchActDatas() {
		double latitude = BaseApplication.getInstance().getLatitude();
		double longitude = BaseApplication.getInstance().getLongitude();
		if (searchActModel != null) {
			searchActModel.cancelRequest();
		}
		searchActModel = new MXBaseModel<SearchActivityBean>(this,
				SearchActivityBean.class);
		Map<String, Object> mParams = ParamsUtils.setActivitySearchParams(
				cityId, searchKey, pageIndex,longitude, latitude);
		searchActModel.httpJsonRequest(0, URLConfig.ACTIVITY_SEARCH_URL,
				mParams, this);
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		pageIndex = 1;
		reqSearchActDatas();
		// The gesture is ended right after the request is sent, not when its reply arrives.
		mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		pageIndex++;
		reqSearchActDatas();
		mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ActivityDetails.class);
		SearchActivityBean.SearchList list = (SearchActivityBean.SearchList) mAdapter.getItem(position);
		intent.putExtra("activityId", list.getActivityId());
		intent.putExtra("type", list.getType());
		intent.putExtra("shopId", list.getShopId());
		this.startActivity(intent);
		finish();
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Non-empty results show the list and hide the empty text. An empty page 1 shows the empty
		// text instead, while an empty later page changes no views.
		boolean added = false;
		if(httpStatusCode !=-1 && data !=null && data instanceof SearchActivityBean){
			SearchActivityBean bean = (SearchActivityBean)data;
			if(bean.isResult()){
				if(bean.getData()!=null && bean.getData().size()>0){
					tvNoneAct.setVisibility(View.GONE);
					mRefreshScrollview.setVisibility(View.VISIBLE);
					setDatas(bean.getData());
					added = true;
				}else if(pageIndex ==1){
					tvNoneAct.setVisibility(View.VISIBLE);
					mRefreshScrollview.setVisibility(View.GONE);
				}
			}
		}
		// A failed or empty reply for a later page undoes the advance, so the next load-more
		// retries that page.
		if (!added && pageIndex > 1) {
			pageIndex--;
		}
	}

	/**
	 * Page 1 clears earlier results before adding; the same list goes to the adapter each time.
	 */
	private void setDatas(List<SearchActivityBean.SearchList> data) {
		if(pageIndex ==1){//清空数据
			listDatas.clear();
		}
		listDatas.addAll(data);
		mAdapter.setDatas(listDatas);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (searchActModel != null) {
			searchActModel.cancelRequest();
		}
	}
	
}
