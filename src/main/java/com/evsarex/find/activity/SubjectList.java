/*
 * Shows one subject's paged list of activities under a header with the subject's picture,
 * description and name, fetched by the subject id taken from the Intent. onCreate sets the layout,
 * registers with EventBus, builds the adapter, sends the first request and then wires the
 * listeners. Pull-to-refresh resets pageIndex to 1 and load-more advances it. Each reply reaches
 * receive, which fills the header, replaces or extends listDatas, and rolls pageIndex back when
 * nothing arrived. Tapping a row opens ActivityDetails and stores its index in current, so a
 * matching RefreshEvent can reload and scroll back to that row.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.SubjectListBean;
import com.evsarex.find.activity.bean.SubjectListBean.ActivityList;
import com.evsarex.find.adapter.SubjectListAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class SubjectList extends DrasarelBaseActivity implements OnClickListener, OnRefreshListener, MXRequestCallBack, OnItemClickListener {
	private PullToRefreshLayout mRefreshScrollview;
	private PullableListView mListView;
	private ImageView ivSubjectPic; // 专题图片
	private TextView tvSubjectTheme; // 专题主题
	/**
	 * Read from the "subjectId" extra in initDataAndAdapter; it stays 0 when the extra is missing,
	 * and it is appended to the request URL.
	 */
	private int subjectId = 0; // 专题id
	private SubjectListAdapter mAdapter;
	/**
	 * One-based page number sent with every request; onLoadMore raises it before requesting, and
	 * receive lowers it again when a later page brings nothing.
	 */
	private int pageIndex = 1;
	private TextView tvTitle;
	/**
	 * Rows accumulated across pages; the adapter is handed this same list object on every update.
	 */
	private List<ActivityList> listDatas = new ArrayList<ActivityList>();
	private MXBaseModel<SubjectListBean> subjectListModel;
	/**
	 * Adapter index of the last opened row, without the header offset; refreshData adds 1 to turn
	 * it back into a list position.
	 */
	private int current = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		EventBus.getDefault().register(this);
		initDataAndAdapter();
		initEvents();
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleText);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.actShopRefreshLayout);
		mListView = (PullableListView) findViewById(R.id.actShopListView);

		// The header is added to the list, so it takes position 0 and every activity row is
		// shifted down by one.
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.subject_list_head, null);
		ivSubjectPic = (ImageView) viewHeader.findViewById(R.id.ivSubjectPic);
		tvSubjectTheme = (TextView) viewHeader.findViewById(R.id.tvSubjectTheme);
		mListView.addHeaderView(viewHeader);
	}

	/**
	 * Uses mListView, so initView must already have assigned it before onCreate reaches this call.
	 */
	private void initDataAndAdapter() {
		subjectId = getIntent().getIntExtra("subjectId", 0);
		mAdapter = new SubjectListAdapter(this);
		mListView.setAdapter(mAdapter);
		requestSubjectListDatas();
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		mRefreshScrollview.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, which has no adapter item; for a row the adapter index is
		// position minus one, e.g. tapping the third row gives position 3 and getItem(2).
		if (position > 0) {
			ActivityList aList = (ActivityList) mAdapter.getItem(position - 1);
			Intent intent = new Intent(this, ActivityDetails.class);
			intent.putExtra("type", aList.getType());
			intent.putExtra("activityId", aList.getActivityId());
			intent.putExtra("shopId", aList.getShopId());
			startActivity(intent);
			current = position -1 ;
		}
	}

	private void requestSubjectListDatas() {
		double latitude = BaseApplication.getInstance().getLatitude();
		double longitude = BaseApplication.getInstance().getLongitude();
		// A new model is built for every request and replaces the previous reference, so onDestroy
		// can cancel only the most recent one.
		subjectListModel = new MXBaseModel<SubjectListBean>(this, SubjectListBean.class);
		// Coordinates come from the application instance and are passed longitude first, then
		// pageIndex is added; with subjectId 12 the URL is SUBJECT_LIST_URL followed by "12".
		Map<String, Object> mParams = ParamsUtils.setSubjectListParams(longitude, latitude);
		mParams.put("pageIndex", pageIndex);
		subjectListModel.httpJsonRequest(0, URLConfig.SUBJECT_LIST_URL + subjectId, mParams, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Closes the indicator that matches pageIndex before the reply is checked, so it also
		// closes when the request failed.
		refreshOrLoadMoreStatus();
		boolean added = false;
		// A status of -1, null data or any other type counts as failure and leaves the header and
		// rows unchanged.
		if (httpStatusCode != -1 && data != null && data instanceof SubjectListBean) {
			SubjectListBean bean = (SubjectListBean) data;
			if (bean.isResult()) {
				BaseApplication.sImageLoader.displayImage(bean.getData().getPictureUrl(), ivSubjectPic);
				tvSubjectTheme.setText(bean.getData().getDescription());
				tvTitle.setText(bean.getData().getName());
				setDatas(bean.getData().getActivityList());
				added = bean.getData().getActivityList().size() > 0;
			}
		}
		// Undoes the load-more increment: if page 3 fails or comes back empty, pageIndex returns
		// to 2, so the next load-more asks for page 3 again; page 1 is never lowered.
		if (!added && pageIndex > 1) {
			pageIndex--;
		}
	}

	private void setDatas(List<ActivityList> list) {
		// Page 1 replaces the accumulated rows; any later page appends to them.
		if (pageIndex == 1) {
			listDatas.clear();
		}
		listDatas.addAll(list);
		mAdapter.setDatas(listDatas);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		requestSubjectListDatas();
		// The indicator is closed as soon as the request is sent; receive closes it again when the
		// reply arrives.
		mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex++;
		requestSubjectListDatas();
		mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	private void refreshOrLoadMoreStatus() {
		if (pageIndex == 1) {
			mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * Runs when EventBus delivers a RefreshEvent, and acts only when isFlag and isActHomeRef are
	 * both true. It requests the page held in pageIndex without resetting it, then scrolls to
	 * current + 1, e.g. index 4 becomes position 5. The scroll is issued right after the request
	 * is sent, not after the reply.
	 */
	@Subcriber
	private void refreshData(RefreshEvent event) {
		if(event.isFlag() && event.isActHomeRef()) {
			requestSubjectListDatas();
			setListViewPos(current + 1);
		}
	}
	
	private void setListViewPos(int pos) {
	    // smoothScrollToPosition exists from API level 8; older devices jump straight to the row
	    // with setSelection.
	    if (android.os.Build.VERSION.SDK_INT >= 8) {
	    	mListView.smoothScrollToPosition(pos);
	    } else {
	    	mListView.setSelection(pos);
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so the destroyed activity no longer receives
		// RefreshEvents.
		EventBus.getDefault().unregister(this);
		if(subjectListModel != null) {
			subjectListModel.cancelRequest();
		}
	}
}
